package com.vivo.webview;

/**
 * The settings of the ad page that ImageWebViewClient shows, handed to its StatsReporter.
 */
public class AdSettings {
}
