/*
 * Immutable splash settings made through the Builder. Its constructor takes the placement id, and
 * each setter returns the builder for chaining. build copies all five values into a new params
 * object, so later changes to the builder do not reach it.
 */
package com.vivo.mobilead.splash;

/**
 * What a splash ad shows: its placement id, how long its fetch may take (ms), the app's title and
 * description below it, and its orientation (1 portrait, 2 landscape).
 */
public class SplashAdParams {

    private final String positionId;
    private final int fetchTimeout;
    private final String appTitle;
    private final String appDesc;
    private final int splashOrientation;

    private SplashAdParams(Builder builder) {
        positionId = builder.positionId;
        fetchTimeout = builder.fetchTimeout;
        appTitle = builder.appTitle;
        appDesc = builder.appDesc;
        splashOrientation = builder.splashOrientation;
    }

    public String getPositionId() {
        return positionId;
    }

    public int getFetchTimeout() {
        return fetchTimeout;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public int getSplashOrientation() {
        return splashOrientation;
    }

    public static class Builder {
        private final String positionId;
        /**
         * Defaults are a 3000 ms fetch, an empty title and description, and portrait. VivoSplashAd
         * posts its timeout after getFetchTimeout milliseconds and lays out the title and
         * description from these values.
         */
        private int fetchTimeout = 3000;
        private String appTitle = "";
        private String appDesc = "";
        /**
         * VivoSplashAd lays out any value other than 1 as landscape, with the title and
         * description side by side.
         */
        private int splashOrientation = 1;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public Builder setFetchTimeout(int fetchTimeout) {
            this.fetchTimeout = fetchTimeout;
            return this;
        }

        public Builder setAppTitle(String appTitle) {
            this.appTitle = appTitle;
            return this;
        }

        public Builder setAppDesc(String appDesc) {
            this.appDesc = appDesc;
            return this;
        }

        public Builder setSplashOrientation(int splashOrientation) {
            this.splashOrientation = splashOrientation;
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams(this);
        }
    }
}
