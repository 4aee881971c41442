package com.vivo.mobilead.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands the package named by the broadcast PageCache registers it for to PageCache.markShown.
 */
public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            // For a URI such as package:com.example.app the scheme-specific part is
            // com.example.app; an intent without data is ignored.
            PageCache.getInstance().markShown(data.getSchemeSpecificPart());
        }
    }
}
