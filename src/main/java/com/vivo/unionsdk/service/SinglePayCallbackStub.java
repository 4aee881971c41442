package com.vivo.unionsdk.service;

import com.vivo.plugin.aidl.ISinglePayCallBack;

/**
 * The single pay callback that an ExecuteServiceClient holds for the service.
 */
class SinglePayCallbackStub extends ISinglePayCallBack.Stub {

    /**
     * The client argument is never stored, so this stub holds no reference to it.
     */
    SinglePayCallbackStub(ExecuteServiceClient client) {
        // Held by the client for the service; it keeps no state of its own.
    }
}
