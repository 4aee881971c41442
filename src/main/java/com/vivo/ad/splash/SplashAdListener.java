package com.vivo.ad.splash;

import com.vivo.ad.model.AdError;

/**
 * Hears a splash ad's steps: shown, clicked, ended (or skipped), or none to show.
 */
public interface SplashAdListener {

    void onADPresent();

    void onADClicked();

    void onADDismissed();

    /**
     * The error's toString gives code, message and request id in one line.
     */
    void onNoAD(AdError error);
}
