package com.vivo.unionsdk.service;

import com.vivo.plugin.aidl.IAccountCallBack;

/**
 * The account callback that an ExecuteServiceClient holds for the service.
 */
class AccountCallbackStub extends IAccountCallBack.Stub {

    /**
     * The client argument is never stored, so nothing in this stub can reach it.
     */
    AccountCallbackStub(ExecuteServiceClient client) {
        // Held by the client for the service; it keeps no state of its own.
    }
}
