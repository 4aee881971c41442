package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * The app an app ad offers: its package, where to get it, and whether a click on the ad itself
 * (not only on its button) starts the download.
 */
public class NormalAppInfo {

    private final String appPackage;

    private final String downloadUrl;

    private final boolean autoDownload;

    NormalAppInfo(JSONObject json) {
        // A missing package or URL reads as an empty string.
        appPackage = json.optString("appPackage");
        downloadUrl = json.optString("downloadUrl");
        // A missing autoDownload reads as false, leaving only button taps to download.
        autoDownload = json.optBoolean("autoDownload");
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * A tap on the download button always downloads; any other tap only when the ad says so.
     */
    public boolean isAutoDownLoad(boolean fromButton) {
        return fromButton || autoDownload;
    }
}
