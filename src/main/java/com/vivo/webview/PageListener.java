package com.vivo.webview;

import android.webkit.WebView;

/**
 * Hears the pages that ImageWebViewClient loads, and may take a URL before the client does: a
 * true answer from interceptUrl or overrideUrlLoading keeps the URL from loading.
 */
public interface PageListener {

    boolean interceptUrl(String url);

    boolean overrideUrlLoading(WebView view, String url);

    void onPageStarted(String url);

    void onPageFinished(String url);

    /**
     * Only the failing URL is passed on, not an error code or description.
     */
    void onReceivedError(String failingUrl);
}
