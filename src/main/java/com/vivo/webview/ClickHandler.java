package com.vivo.webview;

/**
 * Takes the click URLs that ImageWebViewClient finds in a page, decoded, and performs the click.
 * The page's owner hands one in.
 */
public interface ClickHandler {

    /**
     * The URL arrives already decoded, not in its adclick: form.
     */
    void setClickUrl(String clickUrl);

    void performClick();
}
