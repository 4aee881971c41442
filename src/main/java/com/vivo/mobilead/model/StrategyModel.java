package com.vivo.mobilead.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK strategy the server answers: when to ask again, the banner refresh interval and the
 * video settings. It is kept as its JSON text through FPSetting.
 */
public class StrategyModel {

    private final String json;

    private final long nextQuerySeconds;

    public StrategyModel(String json) throws JSONException {
        // Invalid JSON throws before any field is set.
        JSONObject object = new JSONObject(json);
        this.json = json;
        // A strategy without nextQuerySeconds asks again after 3600 seconds, an hour.
        this.nextQuerySeconds = object.optLong("nextQuerySeconds", 3600);
    }

    public String getJson() {
        return json;
    }

    public long getNextQuerySeconds() {
        return nextQuerySeconds;
    }
}
