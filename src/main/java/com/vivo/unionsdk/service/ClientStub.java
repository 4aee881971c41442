package com.vivo.unionsdk.service;

import com.vivo.plugin.aidl.IClient;
import com.vivo.unionsdk.cmd.CommandClient;

/**
 * What the service calls back on: its answers to commands go to the commands that wait for them.
 */
class ClientStub extends IClient.Stub {

    ClientStub(ExecuteServiceClient client) {
        // Held by the client for the service; it keeps no state of its own.
    }

    @Override
    public void onCommandResult(String answer) {
        // Answers go to the shared CommandClient, not to the client passed in, which this class
        // never keeps.
        CommandClient.getInstance().onCommandResult(answer);
    }
}
