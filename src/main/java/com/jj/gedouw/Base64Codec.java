package com.jj.gedouw;

import android.util.Base64;

/**
 * Decodes the Base64 text that XorDecryptor works on.
 */
public final class Base64Codec {

    public static byte[] decode(String input) {
        return Base64.decode(input, Base64.DEFAULT);
    }
}
