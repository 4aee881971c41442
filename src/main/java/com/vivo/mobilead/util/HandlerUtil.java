package com.vivo.mobilead.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler that the banner's refreshes run on.
 */
public class HandlerUtil {

    private static final HandlerUtil INSTANCE = new HandlerUtil();

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static HandlerUtil getInstance() {
        return INSTANCE;
    }

    public Handler getHandler() {
        return handler;
    }
}
