package com.vivo.unionsdk.helper;

import android.content.Context;

/**
 * Keeps the application context of the service connection that was started last.
 */
public class ServiceHelper {

    private static Context sContext;

    public static void init(Context context) {
        // Each call replaces the context kept by the one before.
        sContext = context.getApplicationContext();
    }
}
