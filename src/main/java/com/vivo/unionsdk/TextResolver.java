package com.vivo.unionsdk;

/**
 * Gives the text to show for a message of the SDK. The messages are shown as they are given.
 */
public class TextResolver {

    public static String resolve(String text) {
        // Returns its input unchanged, null included.
        return text;
    }
}
