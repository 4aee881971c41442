/*
 * Picks and starts a service client, and tracks the connection state as an int code. connect()
 * sets state 2 and calls bindService. bindService stops any current client, chooses
 * ExecuteServiceClient or LegacyServiceClient from the installed service version, the mode and the
 * package name, and starts it. Clients report back through onStatusChanged. Every state change is
 * broadcast and sent as statistics.
 */
package com.vivo.unionsdk.service;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.Toast;

import com.jj.gedouw.XorDecryptor;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.StateNotifier;
import com.vivo.unionsdk.TextResolver;
import com.vivo.unionsdk.VersionUtils;
import com.vivo.unionsdk.helper.ServiceHelper;
import com.vivo.unionsdk.stats.StatisticsReporter;

import java.util.HashMap;

public class ServiceManager implements ServiceClient.StateListener, AssetCopier.ConnectionCallback {
    private boolean autoBind = false;
    private String appId;
    private AssetCopier assetCopier;
    private Context context;
    private int mode;
    private ServiceClient service;
    /**
     * The state starts at 1. connect sets it to 2, and bindService(false) sets 5. Later values
     * come from the client's status reports.
     */
    private int state = 1;

    public ServiceManager(Context context, String appId, int mode, boolean autoBind) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.mode = mode;
        this.autoBind = autoBind;
        this.assetCopier = new AssetCopier(context, this);
    }

    public ServiceClient getService() {
        return this.service;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getAssetDirectory() {
        return this.assetCopier.getDirectory();
    }

    public int getState() {
        return this.state;
    }

    public void connect() {
        // State 2 guards against a second connect while one is in progress. A later status report
        // overwrites it, which lets connect run again.
        if (this.state == 2) {
            Logger.warn(XorDecryptor.decrypt("LgYZCw4cByZLVgYPChY=", "ghodeyuk*8"), XorDecryptor.decrypt("DgYGEEULEB9fSglICQsXWQYPQRgOBgYQDBcSSg==", "ghodeyuk*8"));
            return;
        }
        this.state = 2;
        bindService(true);
    }

    public void onConfigurationChanged(Configuration configuration) {
    }

    @Override // com.vivo.unionsdk.service.ServiceClient.StateListener
    public void onStatusChanged(int status) {
        // Any status other than 0 drops the client reference.
        if (status != 0) {
            this.service = null;
        }
        onStateChanged(status);
    }

    public void bindService(boolean enabled) {
        Logger.info(XorDecryptor.decrypt("LgYZCw4cByZLVgYPChY=", "ghodeyuk*8"), XorDecryptor.decrypt("CAY9ARYWABlJXS4GHBAEFRkOThRHGxoHBhwGGAoFRw==", "ghodeyuk*8") + enabled);
        // When disabled, the state becomes 5 and any running client is left as it is, not stopped.
        if (!enabled) {
            onStateChanged(5);
            return;
        }
        ServiceClient serviceClient = this.service;
        if (serviceClient != null) {
            serviceClient.stop();
        }
        int version = VersionUtils.getVersion(this.context, XorDecryptor.decrypt("BAcCShMQAwQESwMDHwgQHhwF", "ghodeyuk*8"));
        // The AIDL client is used only when the installed service version allows it for this mode and package
        boolean versionSupported = version >= 0 && (this.mode != 0 || version >= 9) && (this.mode != 2 || version >= 600);
        // One specific host package also needs version 600 or higher.
        boolean packageAllowed = !this.context.getPackageName().equals(XorDecryptor.decrypt("BAcCShMKDwREXUkJHQELGFsdQ04I", "ghodeyuk*8")) || version >= 600;
        if (!versionSupported || !packageAllowed) {
            this.service = new LegacyServiceClient(this.context, this.appId, this.mode, this);
        } else {
            this.service = new ExecuteServiceClient(this.context, this.appId, this.mode, version, this);
        }
        ServiceHelper.init(this.context);
        this.service.start();
    }

    private void onStateChanged(int newState) {
        this.state = newState;
        StateNotifier.getInstance().notifyState(this.state);
        // A toast is shown for states 3 and 4 only when VersionUtils reports no support.
        if ((newState == 3 || newState == 4) && !VersionUtils.isSupported()) {
            Toast.makeText(this.context, TextResolver.resolve(XorDecryptor.decrypt("Qg1XQQQfUAkdHQJdSl0GXBRTD11RTVYAQEFGTk8BQlFWQVxJUA4dHQYNSgVUXBBcDwFXTVdSQBxBTkgAQgkLQQBPUFMTHV5bSgFQXBcIDwBXTQpWQEFFThNbEQEZC0AcQ04TW0JQC0EATFBTSx0GWUoBUFwUDg8AXk0KUUBBQE5LAEINWUFdH1BSGB0CXEoGB1wXXQ9dVU1XVEBAEU5PDUJQWkEHSlAOEh1fWUpdUVwQXg8BV00OAkAcQE4SWUIJV0EAT1BSTh1fW0oBXFxMUg8BV00KUUBBE04SWUINWkFdTFAJHB0CXEoGB1xMXQ9dUk0NAkBBQE5PAEIJWUFdSFAOHB1eDEpcVlwQUg8BXk1WVA==", "ghodeyuk*8")), Toast.LENGTH_SHORT).show();
        }
        HashMap<String, String> params = new HashMap<>();
        // The statistics map holds two fixed entries plus the new state.
        params.put(XorDecryptor.decrypt("DA0W", "ghodeyuk*8"), XorDecryptor.decrypt("Vlxd", "ghodeyuk*8"));
        params.put(XorDecryptor.decrypt("EQkDEQA=", "ghodeyuk*8"), String.valueOf(this.state));
        StatisticsReporter.report(params, this.context, this.mode, this.context.getPackageName(), null);
    }
}
