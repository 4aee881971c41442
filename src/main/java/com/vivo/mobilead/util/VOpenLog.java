package com.vivo.mobilead.util;

import android.util.Log;

/**
 * The SDK's log for messages meant for the embedding app's developer.
 */
public class VOpenLog {

    public static void w(String tag, String msg) {
        // A null message is logged as "null" for the same reason as in VADLog.
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
