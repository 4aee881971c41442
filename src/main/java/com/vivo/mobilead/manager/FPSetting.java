package com.vivo.mobilead.manager;

import android.text.TextUtils;

import com.vivo.mobilead.prefs.PrefsStore;

import org.json.JSONObject;

/**
 * The SDK's settings, kept in PrefsStore: the server's strategy and when to ask for it again, the
 * values read from the strategy, the device's advertising ids, the channel and the first-open
 * flag.
 */
public class FPSetting {

    private static final String KEY_STRATEGY = "strategy";
    private static final String KEY_NEXT_QUERY = "next_query_timestamp";
    private static final String KEY_OAID = "oaid";
    private static final String KEY_VAID = "vaid";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_OPENED = "opened";

    private static final int DEFAULT_BANNER_REFRESH_SECONDS = 30;

    /**
     * One shared instance; every value lives in PrefsStore, none in fields.
     */
    private static final FPSetting INSTANCE = new FPSetting();

    public static FPSetting getInstance() {
        return INSTANCE;
    }

    private PrefsStore store() {
        return PrefsStore.getInstance();
    }

    public String getStrategy() {
        return store().getString(KEY_STRATEGY);
    }

    public void setStrategy(String strategy) {
        store().putString(KEY_STRATEGY, strategy);
    }

    public long getNextQueryTimestamp() {
        String value = store().getString(KEY_NEXT_QUERY);
        // Unset gives 0, earlier than any current time; stored text that isn't a number throws
        // NumberFormatException.
        return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value);
    }

    public void setNextQueryTimestamp(long timestamp) {
        store().putString(KEY_NEXT_QUERY, String.valueOf(timestamp));
    }

    /**
     * The strategy's banner refresh interval, 30 seconds when the strategy gives none.
     */
    public int getBannerRefreshSeconds() {
        // A missing, null or unparsable strategy, or one without the key, gives 30.
        return strategy().optInt("bannerRefreshSeconds", DEFAULT_BANNER_REFRESH_SECONDS);
    }

    /**
     * One value of the strategy's video settings, or defaultValue when it gives none.
     */
    public int getVideoIntConfigValue(String key, int defaultValue) {
        // A missing videoConfig object, or a value that isn't a number, gives defaultValue.
        JSONObject video = strategy().optJSONObject("videoConfig");
        return video == null ? defaultValue : video.optInt(key, defaultValue);
    }

    /**
     * Parsed on every call, so a new setStrategy is seen at once; null or unparsable text gives an
     * empty object, so each opt read falls back to its default.
     */
    private JSONObject strategy() {
        try {
            return new JSONObject(getStrategy());
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public String getOaid() {
        return store().getString(KEY_OAID);
    }

    public void setOaid(String oaid) {
        store().putString(KEY_OAID, oaid);
    }

    public String getVaid() {
        return store().getString(KEY_VAID);
    }

    public void setVaid(String vaid) {
        store().putString(KEY_VAID, vaid);
    }

    public String getChannel() {
        return store().getString(KEY_CHANNEL);
    }

    public void setChannel(String channel) {
        store().putString(KEY_CHANNEL, channel);
    }

    /**
     * True until putFirstOpen(false) has been called once.
     */
    public boolean isFirstOpen() {
        // Any non-empty stored value counts as opened.
        return TextUtils.isEmpty(store().getString(KEY_OPENED));
    }

    public void putFirstOpen(boolean firstOpen) {
        // True stores an empty value, which makes isFirstOpen true again.
        store().putString(KEY_OPENED, firstOpen ? "" : "1");
    }
}
