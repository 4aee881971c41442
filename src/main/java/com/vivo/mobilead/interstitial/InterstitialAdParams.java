package com.vivo.mobilead.interstitial;

/**
 * What an interstitial shows: its placement id.
 */
public class InterstitialAdParams {

    private final String positionId;

    /**
     * The id is kept as given, with no check for null or empty.
     */
    public InterstitialAdParams(String positionId) {
        this.positionId = positionId;
    }

    public String getPositionId() {
        return positionId;
    }
}
