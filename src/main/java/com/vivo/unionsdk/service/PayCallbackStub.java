package com.vivo.unionsdk.service;

import com.vivo.plugin.aidl.IPayAndRechargeCallBack;

/**
 * The pay and recharge callback that an ExecuteServiceClient holds for the service.
 */
class PayCallbackStub extends IPayAndRechargeCallBack.Stub {

    /**
     * The client argument is never stored, so this stub holds no reference to it.
     */
    PayCallbackStub(ExecuteServiceClient client) {
        // Held by the client for the service; it keeps no state of its own.
    }
}
