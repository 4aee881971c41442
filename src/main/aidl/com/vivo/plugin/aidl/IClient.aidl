package com.vivo.plugin.aidl;

interface IClient {
    void onCommandResult(String answer);
}
