package com.vivo.unionsdk.service;

import android.content.Context;

import com.jj.gedouw.XorDecryptor;
import com.vivo.unionsdk.VersionUtils;

/**
 * The client for a union service app too old for the bound connection, or absent: it takes no
 * commands, and is connected while the app is installed (status 0), failed otherwise (status 3).
 */
public class LegacyServiceClient extends ServiceClient {

    public LegacyServiceClient(Context context, String appId, int mode, StateListener listener) {
        super(context, appId, mode, listener);
    }

    @Override
    public void start() {
        // A negative version counts as not installed; any version from 0 up counts as connected.
        int version = VersionUtils.getVersion(context, XorDecryptor.decrypt("BAcCShMQAwQESwMDHwgQHhwF", "ghodeyuk*8"));
        // Only a listener still set hears the status; stop() clears it.
        if (listener != null) {
            listener.onStatusChanged(version >= 0 ? 0 : 3);
        }
    }
}
