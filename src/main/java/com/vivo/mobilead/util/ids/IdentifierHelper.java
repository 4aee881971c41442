package com.vivo.mobilead.util.ids;

import android.content.Context;

/**
 * The device's advertising ids, read through IdManager. Where the device has no id service,
 * isSupported is false and the ids are null.
 */
public class IdentifierHelper {

    public static boolean isSupported(Context context) {
        // Each call goes through IdManager.getInstance; nothing is cached here.
        return IdManager.getInstance(context).isEnabled();
    }

    public static String getOaid(Context context) {
        return IdManager.getInstance(context).getOaid();
    }

    public static String getVaid(Context context) {
        return IdManager.getInstance(context).getVaid();
    }
}
