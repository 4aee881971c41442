package com.vivo.mobilead.manager;

import android.app.Activity;

import com.vivo.mobilead.listener.HotSplashListener;

/**
 * Shows the configured slot's splash ad when the app comes back to the foreground.
 */
public class HotSplashManager {

    private static final HotSplashManager INSTANCE = new HotSplashManager();

    private String slotId;

    private int zoomOutPercent;

    private HotSplashListener listener;

    public static HotSplashManager getInstance() {
        return INSTANCE;
    }

    public void configure(String slotId, int zoomOutPercent) {
        this.slotId = slotId;
        this.zoomOutPercent = zoomOutPercent;
    }

    public void setListener(HotSplashListener listener) {
        this.listener = listener;
    }

    public void onForeground(Activity activity) {
    }
}
