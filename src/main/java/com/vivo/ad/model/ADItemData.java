package com.vivo.ad.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One ad as the server gives it (a JSON object): its token and request id, material type 20 for
 * icon, title and description or any other for one image, its style, its tag, logo and label, what
 * a click opens (deeplink, quick-app deeplink, app, landing page), its display styles, and the
 * third-party URLs to call on load, show and click.
 */
public class ADItemData {

    private final String token;
    private final String requestID;
    private final int materialType;
    private final int adStyle;
    private final String tag;
    private final String adLogo;
    private final String adText;
    private final String linkUrl;
    private final AdMaterial adMaterial;
    private final Deeplink normalDeeplink;
    private final Deeplink rpkDeeplink;
    private final NormalAppInfo normalAppInfo;
    private final AdConfig adConfig;
    private final JSONObject trackingUrls;
    /**
     * Report flags are not read from the JSON; each parsed item starts with all of them unset.
     */
    private final ADMarkInfo markInfo = new ADMarkInfo();

    public ADItemData(JSONObject json) {
        // Missing string keys read as empty strings and missing numbers as 0, so these fields are
        // never null.
        token = json.optString("token");
        requestID = json.optString("requestId");
        materialType = json.optInt("materialType");
        adStyle = json.optInt("adStyle");
        tag = json.optString("tag");
        adLogo = json.optString("adLogo");
        adText = json.optString("adText");
        linkUrl = json.optString("linkUrl");
        JSONObject material = json.optJSONObject("material");
        // Nested objects stay null when absent or not objects, so callers must null-check
        // material, both deeplinks, app info and config.
        adMaterial = material == null ? null : new AdMaterial(material);
        JSONObject deeplink = json.optJSONObject("deeplink");
        normalDeeplink = deeplink == null ? null : new Deeplink(deeplink);
        JSONObject rpk = json.optJSONObject("rpkDeeplink");
        rpkDeeplink = rpk == null ? null : new Deeplink(rpk);
        JSONObject app = json.optJSONObject("appInfo");
        normalAppInfo = app == null ? null : new NormalAppInfo(app);
        JSONObject config = json.optJSONObject("config");
        adConfig = config == null ? null : new AdConfig(config);
        JSONObject tracking = json.optJSONObject("trackingUrls");
        // An empty object stands in when tracking URLs are missing, so getTrackingUrls needs no
        // null check.
        trackingUrls = tracking == null ? new JSONObject() : tracking;
    }

    /**
     * The ads of a server answer, a JSON array of ad objects.
     */
    public static List<ADItemData> parseList(String json) throws JSONException {
        // Throws if the text is not an array or any element is not an object; one bad element
        // fails the whole list.
        JSONArray array = new JSONArray(json);
        List<ADItemData> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(new ADItemData(array.getJSONObject(i)));
        }
        return items;
    }

    public String getToken() {
        return token;
    }

    public String getRequestID() {
        return requestID;
    }

    public int getMaterialType() {
        return materialType;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public String getTag() {
        return tag;
    }

    public String getAdLogo() {
        return adLogo;
    }

    public String getAdText() {
        return adText;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public AdMaterial getAdMaterial() {
        return adMaterial;
    }

    public Deeplink getNormalDeeplink() {
        return normalDeeplink;
    }

    public Deeplink getRpkDeeplink() {
        return rpkDeeplink;
    }

    public NormalAppInfo getNormalAppInfo() {
        return normalAppInfo;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public ADMarkInfo getADMarkInfo() {
        return markInfo;
    }

    /**
     * An app ad offers an app to install or open.
     */
    public boolean isAppAd() {
        return normalAppInfo != null;
    }

    /**
     * A quick-app ad opens a quick app through its deeplink.
     */
    public boolean isRpkAd() {
        // The two kinds do not exclude each other: an item with both appInfo and rpkDeeplink
        // answers true to both checks.
        return rpkDeeplink != null;
    }

    /**
     * The third-party URLs for an event: "loaded", "show" or "click".
     */
    public List<String> getTrackingUrls(String event) {
        // A missing or unknown event gives an empty list that cannot be modified; the other path
        // returns a fresh list.
        JSONArray urls = trackingUrls.optJSONArray(event);
        if (urls == null) {
            return Collections.emptyList();
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < urls.length(); i++) {
            // Entries are read with optString, so non-string entries come back as text.
            list.add(urls.optString(i));
        }
        return list;
    }
}
