/*
 * Turns a Base64 string back into text by XORing its bytes with a repeating key, then reading the
 * result as UTF-8.
 */
package com.jj.gedouw;

import java.io.UnsupportedEncodingException;

public final class XorDecryptor {

    public static String decrypt(String input, String key) {
        String result;
        try {
            byte[] decoded = Base64Codec.decode(input);
            result = new String(xor(decoded, key), "UTF-8");            
        } catch (UnsupportedEncodingException e) {
            // Repeats the decode with the platform default charset, reached only if UTF-8 is
            // reported unsupported.
            byte[] decoded = Base64Codec.decode(input);
            result = new String(xor(decoded, key));
        }
        return result;
    }

    /**
     * Works in place on data and returns that same array.
     */
    private static byte[] xor(byte[] data, String key) {
        int dataLen = data.length;
        int keyLen = key.length();
        int keyIndex = 0;
        
        for (int i = 0; i < dataLen; i++) {
            if (keyIndex >= keyLen) { 
                keyIndex = 0; 
            }
            // The key index wraps at the key length: with a 10-character key, byte 10 uses key
            // character 0. The cast keeps only the low 8 bits.
            data[i] = (byte) (data[i] ^ key.charAt(keyIndex));
            keyIndex++;
        }
        
        return data;
    }
}
