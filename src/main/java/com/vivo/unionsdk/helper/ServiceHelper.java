package com.vivo.unionsdk.helper;

import android.content.Context;

/**
 * Keeps the application context for the parts of the union SDK that run on the service's
 * answers.
 */
public class ServiceHelper {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
