package com.vivo.ad.banner;

import com.vivo.ad.model.AdError;

/**
 * Hears a banner's steps.
 */
public interface BannerAdListener {

    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdFailed(AdError adError);
}
