/*
 * Stores string parameters as the text of a JSON object and reads them back into a map.
 */
package com.vivo.unionsdk;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Turns string parameters into their stored text (a JSON object) and back.
 */
public class ParamsUtils {

    /**
     * Null for empty or unreadable text.
     */
    public static Map<String, String> convert(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Any JSONException, from parsing or from one value, gives null for the whole text rather
        // than a partial map; "{\"a\":\"1\"}" gives {a=1}.
        try {
            JSONObject object = new JSONObject(text);
            Map<String, String> params = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, object.getString(key));
            }
            return params;
        } catch (JSONException e) {
            Logger.error("ParamsUtils", "unreadable params: " + text, e);
            return null;
        }
    }

    /**
     * "" for a null map.
     */
    public static String convert(Map<?, ?> params) {
        if (params == null) {
            return "";
        }
        // Keys go through String.valueOf, so a null key becomes "null".
        JSONObject object = new JSONObject();
        try {
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                object.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        } catch (JSONException e) {
            Logger.error("ParamsUtils", "bad params", e);
        }
        return object.toString();
    }
}
