/*
 * Thin wrapper that always builds an InterstitialDialogAd and forwards load and show to it. show
 * has nothing to display until a load has queued an ad.
 */
package com.vivo.ad.dialog;

import android.app.Activity;

import com.vivo.mobilead.interstitial.InterstitialAdParams;

public class InterstitialAdController {
    private InterstitialAd interstitialAd;

    public InterstitialAdController(Activity activity, InterstitialAdParams adParams, InterstitialListener listener) {
        interstitialAd = new InterstitialDialogAd(activity, adParams, listener);
    }

    /**
     * 加载插屏广告
     */
    public void load() {
        interstitialAd.load();
    }

    /**
     * 展示插屏广告
     */
    public void show() {
        interstitialAd.show();
    }
}
