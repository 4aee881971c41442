package com.vivo.webview;

import android.content.Context;
import android.util.Log;

/**
 * The statistics reporter of an ad page. ImageWebViewClient calls its two-string methods by name
 * (see invokeReporter); notifyResult hears how each call ended.
 */
public class StatsReporter {

    protected Context context;

    protected AdSettings adSettings;

    protected ClickHandler clickHandler;

    /**
     * Neither value is checked for null; subclasses read both through the protected fields.
     */
    public void init(Context context, AdSettings adSettings) {
        this.context = context;
        this.adSettings = adSettings;
    }

    public void setClickHandler(ClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    /**
     * This base class only logs; the data argument is ignored.
     */
    public void notifyResult(boolean success, String message, String data) {
        Log.d("StatsReporter", "result " + success + ": " + message);
    }
}
