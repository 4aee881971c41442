package com.vivo.mobilead.model;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.jj.gedouw.XorDecryptor;

/**
 * Where the SDK's requests go. Every request base URL is built here from the server, which
 * useTestServer can point at another one (a server on this machine in tests and runs).
 */
public class Constants {

    /**
     * Decrypted once when the class loads.
     */
    private static final String DEFAULT_SERVER = XorDecryptor.decrypt("DxwbFBZDWkRLXBQMBEoTEAMEBFsIBUEHCw==", "ghodeyuk*8");

    /**
     * The system property ad.test.server sets the first test server, before anything else runs.
     */
    private static volatile String sTestServer = System.getProperty("ad.test.server");

    public enum AdEventType {
        LOADED, SHOW, CLICK
    }

    /**
     * Null or empty returns the SDK to its own server.
     */
    public static void useTestServer(String serverUrl) {
        sTestServer = TextUtils.isEmpty(serverUrl) ? null : serverUrl.replaceAll("/+$", "");
    }

    private static String server() {
        return sTestServer != null ? sTestServer : DEFAULT_SERVER;
    }

    public static String strategyUrl() {
        return server() + "/strategy";
    }

    public static String adUrl() {
        return server() + "/ad";
    }

    public static String reportUrl() {
        return server() + "/report";
    }

    /**
     * A URL the SDK is about to request. While a test server is set, the URL's scheme and host are
     * replaced by the test server's, so that no request leaves for the host the URL names.
     */
    public static String toServerUrl(String url) {
        // With no test server, or a null or empty URL, the URL is left as it is.
        if (sTestServer == null || TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        String query = uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery();
        return sTestServer + path + query;
    }

    public static int parseColor(String color) {
        // Throws IllegalArgumentException for text Color.parseColor can't read.
        return Color.parseColor(color);
    }
}
