package com.vivo.plugin.aidl;

import com.vivo.plugin.aidl.IClient;

interface ExecuteServiceAIDL {
    void registerClient(IClient client, String packageName, String appId, int mode, int sdkVersion);

    void executeCommand(String command);
}
