package com.vivo.webview;

/**
 * Tells the click URLs in an ad page: those of the adclick: scheme, whose rest is the encoded URL
 * to be clicked.
 */
public class UrlChecker {

    public static boolean isClickUrl(String url) {
        // The prefix test is case-sensitive, so "AdClick:" is not a click URL; null gives false.
        return url != null && url.startsWith("adclick:");
    }
}
