/*
 * Runnable that makes the first bind attempt for an ExecuteServiceClient and logs the result with
 * the client version. If the bind request is refused and fewer than three retries have been
 * counted, it hands off to retryBind.
 */
package com.vivo.unionsdk.service;

import com.jj.gedouw.XorDecryptor;
import com.vivo.unionsdk.Logger;

class BindRetryTask implements Runnable {
    final ExecuteServiceClient owner;

    BindRetryTask(ExecuteServiceClient owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        boolean bound = this.owner.bindExecuteService();
        Logger.info(XorDecryptor.decrypt("NAwEMAo4BQBjVhEHBAEX", "ghodeyuk*8"), XorDecryptor.decrypt("DgYGECwXAwRBXRVETwkkCR49T0oUAQAKRURV", "ghodeyuk*8") + this.owner.clientVersion + XorDecryptor.decrypt("S0gdARYMGR8X", "ghodeyuk*8") + bound);
        if (!bound && this.owner.retryCount < 3) {
            this.owner.retryBind();
        }
    }
}
