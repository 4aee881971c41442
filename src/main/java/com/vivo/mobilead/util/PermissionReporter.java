/*
 * Builds one report URL from the base report URL plus the event, the app id and the granted flag,
 * then hands it to the network state manager as an AdEvent.
 */
package com.vivo.mobilead.util;

import android.net.Uri;

import com.vivo.mobilead.manager.NetworkStateManager;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.storage.AdEvent;

/**
 * Reports whether the app holds the write permission: 1 when it does, 0 when it doesn't.
 */
public class PermissionReporter {

    public static void report(int granted) {
        // appendQueryParameter encodes each value, so an app id with spaces or symbols still
        // yields a valid URL.
        String url = Uri.parse(Constants.reportUrl()).buildUpon()
                .appendQueryParameter("event", "permission")
                .appendQueryParameter("appId", VivoAdManager.getInstance().getVivoAppID())
                .appendQueryParameter("granted", String.valueOf(granted))
                .build().toString();
        NetworkStateManager.getInstance().report(new AdEvent(url, ""));
    }
}
