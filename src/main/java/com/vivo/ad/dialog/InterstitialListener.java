/*
 * Callbacks for an interstitial ad's steps: ready, shown, exposed, clicked, closed, or failed with
 * an AdError.
 */
package com.vivo.ad.dialog;

import com.vivo.ad.model.AdError;

/**
 * Hears an interstitial's steps.
 */
public interface InterstitialListener {

    void onAdReady();

    void onAdShow();

    void onAdExposure();

    void onAdClick();

    void onAdClose();

    void onAdFailed(AdError adError);
}
