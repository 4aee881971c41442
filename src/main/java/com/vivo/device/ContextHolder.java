package com.vivo.device;

import android.content.Context;

/**
 * Keeps the application context for the SDK's parts that have none at hand.
 */
public class ContextHolder {

    private static Context sContext;

    public static void init(Context context, String owner) {
        // The application context is kept, not the one passed in; sContext is null until init
        // runs.
        sContext = context.getApplicationContext();
        android.util.Log.d("ContextHolder", "context set by " + owner);
    }

    public static Context getContext() {
        return sContext;
    }
}
