/*
 * Keeps the order's parameter text under one key in a private preferences file.
 */
package com.vivo.unionsdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the one open order's parameters, as ParamsUtils text, in the app's preferences.
 */
public class PayConfigStore {

    private static final String KEY_ORDER = "order_params";

    private static PayConfigStore instance;

    private final SharedPreferences prefs;

    /**
     * Uses the application context, so the stored instance does not hold on to an activity.
     */
    private PayConfigStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("union_pay_config", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized PayConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new PayConfigStore(context);
        }
        return instance;
    }

    public String getOrderParams() {
        // Gives "" when no order has been stored.
        return prefs.getString(KEY_ORDER, "");
    }

    public void setOrderParams(String params) {
        prefs.edit().putString(KEY_ORDER, params).commit();
    }

    public void clear() {
        // Removes every key in this preferences file, not just the order.
        prefs.edit().clear().commit();
    }
}
