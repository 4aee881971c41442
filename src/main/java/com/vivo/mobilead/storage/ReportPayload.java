/*
 * Holds four strings and turns them into one JSON object for a report, with toJson as the only
 * output.
 */
package com.vivo.mobilead.storage;

import com.jj.gedouw.XorDecryptor;
import com.vivo.mobilead.util.VADLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportPayload {

    private String name;
    private String value;
    /**
     * extra and source default to empty strings, so they appear in the JSON even when never set.
     */
    private String extra = "";
    private String source = "";

    /**
     * name and value are null until set, and JSONObject.put with a null value removes the key, so
     * unset ones are simply absent. Returns null if building fails, so callers must check.
     */
    public JSONObject toJson() {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put(XorDecryptor.decrypt("FAcaFgYc", "ghodeyuk*8"), name);
            obj.put(XorDecryptor.decrypt("FBwOEBAK", "ghodeyuk*8"), value);
            obj.put(XorDecryptor.decrypt("BAcLAQ==", "ghodeyuk*8"), extra);
            obj.put(XorDecryptor.decrypt("FQ0OFwoX", "ghodeyuk*8"), source);
        } catch (JSONException e) {
            VADLog.e(XorDecryptor.decrypt("NQ0fCxcNJQpYWQo=", "ghodeyuk*8"), XorDecryptor.decrypt("EwclFwoXOglAXQQcTy42NjsuUlsCGBsNChdVUQo=", "ghodeyuk*8") + e);
            return null;
        }
        return obj;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setName(String name) {
        this.name = name;
    }
}
