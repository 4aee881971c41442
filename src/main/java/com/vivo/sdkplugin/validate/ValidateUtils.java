/*
 * Checks strings against fixed regular expressions, compiling each pattern on every call.
 */
package com.vivo.sdkplugin.validate;

import android.text.TextUtils;

import com.jj.gedouw.XorDecryptor;

import java.util.regex.Pattern;

public class ValidateUtils {
    public static boolean isValidOrderNo(String str) {
        // Empty strings and strings without the required substring are rejected before the full
        // pattern runs.
        if (TextUtils.isEmpty(str) || !str.contains(XorDecryptor.decrypt("Jw==", "ghodeyuk*8"))) {
            return false;
        }
        return Pattern.compile(XorDecryptor.decrypt("OTMOSR84WDEaFV41NDgSJVtGdxI8CUIeJFQvWwcBOig0BUgDNEZwCEpRMj85DilFB2VNMw5JHzhYMRoVXjUzSj4YWBFrFT01NAVIAzRGcGRJNUU/BFQPKgdiOkw=",
                "ghodeyuk*8")).matcher(str).matches();
    }

    public static boolean isValidFormat(String str) {
        // There is no null check here, and Pattern.matcher throws on a null string.
        return Pattern.compile(XorDecryptor.decrypt("OTNfSVwkDlobRUM=", "ghodeyuk*8")).matcher(str).matches();
    }
}
