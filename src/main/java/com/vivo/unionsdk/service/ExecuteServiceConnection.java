/*
 * Turns Android's bind callbacks into changes on one ExecuteServiceClient, writing its
 * aidlService, ready and pendingCommand fields directly. On connect the steps run in a fixed
 * order: the interface is stored, ready is set, registerClient is called with the client's mode,
 * the held command is delivered, and the listener is told last.
 */
package com.vivo.unionsdk.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.cmd.CommandClient;

/**
 * The bound connection of an ExecuteServiceClient: once up, the client registers with the service,
 * sends the command it held, and reports status 0; a lost connection reports 4.
 */
class ExecuteServiceConnection implements ServiceConnection {

    private final ExecuteServiceClient client;

    ExecuteServiceConnection(ExecuteServiceClient client) {
        this.client = client;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        client.aidlService = ExecuteServiceAIDL.Stub.asInterface(binder);
        client.ready = true;
        client.registerClient(client.mode);
        // Clearing the field before delivery means the held command is sent only on this
        // connection and not again on a later reconnect.
        BaseCommand pending = client.pendingCommand;
        client.pendingCommand = null;
        if (pending != null) {
            CommandClient.getInstance().deliver(client, pending);
        }
        if (client.listener != null) {
            client.listener.onStatusChanged(0);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.aidlService = null;
        client.ready = false;
        if (client.listener != null) {
            client.listener.onStatusChanged(4);
        }
    }
}
