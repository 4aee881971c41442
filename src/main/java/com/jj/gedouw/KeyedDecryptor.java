/*
 * Decodes input through XorDecryptor using one fixed key string.
 */
package com.jj.gedouw;

public final class KeyedDecryptor {

    public static String decrypt(String input) {
        return XorDecryptor.decrypt(input, "ghodeyuk*8");
    }
}
