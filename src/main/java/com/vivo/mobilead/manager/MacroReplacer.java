package com.vivo.mobilead.manager;

import android.net.Uri;

/**
 * Puts one value into a report URL: in place of its macro __KEY__ (the key in upper case) where
 * the URL holds one, otherwise as the query parameter key=value.
 */
public class MacroReplacer {

    public static String replaceMacro(String url, String key, String value) {
        String macro = "__" + key.toUpperCase() + "__";
        // Example: key "ts" looks for __TS__; Uri.encode escapes the value before every occurrence
        // is replaced, and appendQueryParameter escapes it in the other case.
        if (url.contains(macro)) {
            return url.replace(macro, Uri.encode(value));
        }
        return Uri.parse(url).buildUpon().appendQueryParameter(key, value).build().toString();
    }
}
