/*
 * Hands a WebView download to another app. onDownloadStart wraps the URL in an intent whose action
 * is decoded from XorDecryptor and starts it from the stored context. Empty or null URLs are
 * ignored, a failed start is only printed, and the user agent, disposition, MIME type and length
 * go unused.
 */
package com.vivo.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.DownloadListener;

import com.jj.gedouw.XorDecryptor;

public class DownloadStartListener implements DownloadListener {
    private Context context;

    public DownloadStartListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intent downloadIntent = new Intent(XorDecryptor.decrypt("BgYLFgoQEUVDVhMNARBLGBYfQ1cJRjktIC4=", "ghodeyuk*8"));
        if (!TextUtils.isEmpty(url)) {
            downloadIntent.setData(Uri.parse(url));
            try {
                this.context.startActivity(downloadIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
