/*
 * Reads an ad's banner and interstitial style numbers from its "config" JSON object; optInt gives
 * 0 for a missing or non-numeric key.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * The display styles an ad asks for.
 */
public class AdConfig {

    private final int bannerStyle;

    private final int interstitialStyle;

    AdConfig(JSONObject json) {
        bannerStyle = json.optInt("bannerStyle");
        interstitialStyle = json.optInt("interstitialStyle");
    }

    public int getBannerStyle() {
        return bannerStyle;
    }

    public int getInterstitialStyle() {
        return interstitialStyle;
    }
}
