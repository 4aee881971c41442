/*
 * A singleton that keeps the slot and orientation given to configure. On each call to onForeground
 * it builds a new VivoSplashAd over the given activity and loads it at once. Nothing is shown
 * until configure has supplied a non-null slot. The ad's listener only logs the four outcomes, so
 * the app hears none of them.
 */
package com.vivo.mobilead.manager;

import android.app.Activity;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.listener.HotSplashListener;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;
import com.vivo.mobilead.util.VADLog;

/**
 * Shows the configured slot's splash ad when the app comes back to the foreground.
 */
public class HotSplashManager {

    private static final HotSplashManager INSTANCE = new HotSplashManager();

    private String slotId;

    private int orientation;

    private HotSplashListener listener;

    public static HotSplashManager getInstance() {
        return INSTANCE;
    }

    /**
     * The orientation is that of the splash: 1 portrait, 2 landscape.
     */
    public void configure(String slotId, int orientation) {
        this.slotId = slotId;
        this.orientation = orientation;
    }

    public void setListener(HotSplashListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the slot's splash ad over the activity that brought the app back.
     */
    public void onForeground(Activity activity) {
        // A null slot means configure was never called, or was called with null, so the return to
        // the foreground is ignored.
        if (slotId == null) {
            return;
        }
        // Each return builds a fresh splash; only the orientation comes from configure, while the
        // fetch timeout, title and description keep the builder's defaults.
        new VivoSplashAd(activity, new SplashAdListener() {
            @Override
            public void onADPresent() {
                VADLog.i("HotSplashManager", "hot splash shown");
            }

            @Override
            public void onADClicked() {
                VADLog.i("HotSplashManager", "hot splash clicked");
            }

            @Override
            public void onADDismissed() {
                VADLog.i("HotSplashManager", "hot splash dismissed");
            }

            @Override
            public void onNoAD(AdError error) {
                VADLog.i("HotSplashManager", "no hot splash: " + error);
            }
        }, new SplashAdParams.Builder(slotId).setSplashOrientation(orientation).build()).loadAd();
    }
}
