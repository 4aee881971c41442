/*
 * Connects to a separate execute service over AIDL, launching that service's activity first when
 * needed. start() may launch the activity, then posts BindRetryTask 100 ms later. A refused bind
 * goes to retryBind, which retries once a second and reports status 3 to the listener after its
 * third failure. sendCommand keeps the command in pendingCommand and starts binding again. The
 * connection and callback stubs are built with this client, and its fields are package-visible.
 */
package com.vivo.unionsdk.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.jj.gedouw.XorDecryptor;
import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.plugin.aidl.IAccountCallBack;
import com.vivo.plugin.aidl.IClient;
import com.vivo.plugin.aidl.IPayAndRechargeCallBack;
import com.vivo.plugin.aidl.ISinglePayCallBack;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.VersionUtils;
import com.vivo.unionsdk.cmd.BaseCommand;

public class ExecuteServiceClient extends ServiceClient {
    IAccountCallBack accountCallback = new AccountCallbackStub(this);
    ExecuteServiceAIDL aidlService;
    /**
     * Set once the execute activity has been launched, so retryBind does not launch it again until
     * a bind succeeds or retries run out.
     */
    boolean binding = false;
    int clientVersion = 0;
    BaseCommand pendingCommand = null;
    IPayAndRechargeCallBack payCallback = new PayCallbackStub(this);
    private ServiceConnection serviceConnection = new ExecuteServiceConnection(this);
    IClient clientStub = new ClientStub(this);
    Handler handler;
    boolean ready = false;
    /**
     * Shared by BindRetryTask and retryBind.
     */
    int retryCount;
    ISinglePayCallBack singlePayCallback = new SinglePayCallbackStub(this);

    public ExecuteServiceClient(Context context, String appId, int mode, int clientVersion, ServiceClient.StateListener listener) {
        super(context, appId, mode, listener);
        this.clientVersion = clientVersion;
        this.handler = new Handler(context.getMainLooper());
    }

    private void startExecuteActivity() {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(XorDecryptor.decrypt("BAcCShMQAwQESwMDHwgQHhwF", "ghodeyuk*8"), XorDecryptor.decrypt("BAcCShMQAwQESwMDHwgQHhwFBFsIGgpKBhYYG19WBBwGCwsKWwpJTA4eBhAcVyUeRlQmCxsNExABEg==", "ghodeyuk*8")));
            // startActivity from a non-Activity context, such as the application context, requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
            this.binding = true;
        } catch (Exception e) {
            // On failure binding stays false, so the next retryBind tries to launch the activity
            // again.
            Logger.error(XorDecryptor.decrypt("NAwEMAo4BQBjVhEHBAEX", "ghodeyuk*8"), XorDecryptor.decrypt("BgYbDTUMGQd/SEcBHEQDGBwHT1w=", "ghodeyuk*8"));
        }
    }

    final boolean bindExecuteService() {
        Intent intent = new Intent(XorDecryptor.decrypt("BAcCShMQAwQESAsdCA0LVxQCTlRJGwoWExAWDg==", "ghodeyuk*8"));
        intent.setPackage(XorDecryptor.decrypt("BAcCShMQAwQESwMDHwgQHhwF", "ghodeyuk*8"));
        intent.setComponent(new ComponentName(XorDecryptor.decrypt("BAcCShMQAwQESwMDHwgQHhwF", "ghodeyuk*8"), XorDecryptor.decrypt("BAcCShMQAwQESAsdCA0LVxQCTlRJJAADDBc0CElxCQ4ANwALAwJJXQ==", "ghodeyuk*8")));
        // The return value says whether the bind request was accepted, not whether the
        // connection has completed.
        return this.context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
    }

    // Tries to bind up to three times before reporting a failed connection
    final void retryBind() {
        if (!this.binding) {
            startExecuteActivity();
        }
        // retryCount carries over from BindRetryTask's call. A failure below three tries again
        // a second later, so the service that startExecuteActivity launched has time to come
        // up. A success, or a third failure, resets both retryCount and binding.
        this.retryCount++;
        // Traced from a failed first bind in BindRetryTask with retryCount 0: tries at counts 1
        // and 2 are rescheduled, and the try at count 3 gives up. That makes four bind calls in
        // all.
        if (!bindExecuteService()) {
            if (this.retryCount >= 3) {
                this.binding = false;
                this.retryCount = 0;
                if (this.listener != null) {
                    this.listener.onStatusChanged(3);
                }
                return;
            }
            this.handler.postDelayed(this::retryBind, 1000L);
        } else {
            this.binding = false;
            this.retryCount = 0;
        }
    }

    public boolean isLegacyVersion() {
        // Clients below 600, and below 620 in isBelowVersion620, count as older service versions.
        return this.clientVersion < 600;
    }

    @Override // com.vivo.unionsdk.service.ServiceClient
    public void start() {
        Logger.setMode(Logger.Mode.START);
        if (!VersionUtils.isSupported()) {
            startExecuteActivity();
        }
        this.handler.postDelayed(new BindRetryTask(this), 100L);
    }

    public boolean isBelowVersion620() {
        return this.clientVersion < 620;
    }

    public int getClientVersion() {
        return this.clientVersion;
    }

    public ExecuteServiceAIDL getAidlService() {
        return this.aidlService;
    }

    public void registerClient(int mode) {
        try {
            this.mode = mode;
            // Before the service connects, aidlService is null; the exception this causes is
            // caught and logged.
            this.aidlService.registerClient(this.clientStub, this.context.getPackageName(), this.appId, this.mode, 2120);
        } catch (Exception e) {
            Logger.error(XorDecryptor.decrypt("NAwEMAo4BQBjVhEHBAEX", "ghodeyuk*8"), XorDecryptor.decrypt("IhAMARUNHAREFEcNT1lF", "ghodeyuk*8") + e);
        }
    }

    public void sendCommand(BaseCommand baseCommand) {
        Logger.info(XorDecryptor.decrypt("NAwEMAo4BQBjVhEHBAEX", "ghodeyuk*8"), XorDecryptor.decrypt("FQ0MCwsXEAheGBUNAgsRHFUYT0oRDR1KS1kWBEdVBgYLRFhZ", "ghodeyuk*8") + baseCommand);
        // Replaces any earlier pending command. Because binding is false outside a retry run,
        // retryBind launches the execute activity first.
        this.pendingCommand = baseCommand;
        retryBind();
    }
}
