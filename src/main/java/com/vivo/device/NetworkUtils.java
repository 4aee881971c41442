package com.vivo.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device. getNetworkType answers 0 when there is no connected network,
 * otherwise the connected network's type plus one.
 */
public class NetworkUtils {

    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // The +1 keeps 0 for no network: TYPE_MOBILE (0) gives 1, TYPE_WIFI (1) gives 2.
        return info.getType() + 1;
    }

    public static boolean isDisconnected(Context context) {
        return getNetworkType(context) == 0;
    }
}
