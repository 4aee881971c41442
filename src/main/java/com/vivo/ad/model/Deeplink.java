package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * A link into an app (or a quick app) that a click opens; status 1 means it may be used.
 */
public class Deeplink {

    private final String url;

    private final int status;

    Deeplink(JSONObject json) {
        url = json.optString("url");
        // A missing status reads as 0, which is not the usable value 1.
        status = json.optInt("status");
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }
}
