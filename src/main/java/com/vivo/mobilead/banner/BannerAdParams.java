/*
 * Immutable banner settings made through the Builder: the constructor copies the builder's two
 * values, so changes to the builder after build do not reach the built params.
 */
package com.vivo.mobilead.banner;

/**
 * What a banner shows: its placement id, and how often it refreshes (seconds; the strategy's
 * interval is the least).
 */
public class BannerAdParams {

    private final String positionId;

    private final int refreshIntervalSeconds;

    private BannerAdParams(Builder builder) {
        this.positionId = builder.positionId;
        this.refreshIntervalSeconds = builder.refreshIntervalSeconds;
    }

    public String getPositionId() {
        return positionId;
    }

    public int getRefreshIntervalSeconds() {
        return refreshIntervalSeconds;
    }

    public static class Builder {
        private final String positionId;
        /**
         * Stays 0 when setRefreshIntervalSeconds is never called; the value is neither checked nor
         * bounded here.
         */
        private int refreshIntervalSeconds;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public Builder setRefreshIntervalSeconds(int seconds) {
            this.refreshIntervalSeconds = seconds;
            return this;
        }

        public BannerAdParams build() {
            return new BannerAdParams(this);
        }
    }
}
