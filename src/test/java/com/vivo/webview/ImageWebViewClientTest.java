/*
 * Robolectric tests for ImageWebViewClient and DownloadStartListener: how URLs are routed to the
 * click handler, a PageListener or an outside app; how SSL errors and intercepted image requests
 * are handled; how reporter methods are called by name; and how downloads are opened. Each test
 * creates an OpeningActivity, which records the intent passed to startActivityIfNeeded instead of
 * starting anything. The clickHandler and RecordingListener both write into heard, so one list
 * shows the order of calls across them.
 */
package com.vivo.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageWebViewClientTest {

    private OpeningActivity activity;
    private WebView webView;
    /**
     * Shared by clickHandler and RecordingListener; tests check both the entries and their order.
     */
    private final List<String> heard = new ArrayList<>();
    private final ClickHandler clickHandler = new ClickHandler() {
        @Override
        public void setClickUrl(String clickUrl) {
            heard.add("url " + clickUrl);
        }

        @Override
        public void performClick() {
            heard.add("click");
        }
    };

    @Before
    public void setUp() {
        // OpeningActivity lets the test read the intent the client tries to open from its opened
        // field.
        activity = Robolectric.buildActivity(OpeningActivity.class).setup().get();
        webView = new WebView(activity);
    }

    @Test
    public void routesClickUrlsListenersAndIntents() {
        ImageWebViewClient client = new ImageWebViewClient(activity, clickHandler, new AdSettings());
        webView.setWebViewClient(client);

        // The adclick: payload is percent-decoded before setClickUrl sees it: %3A%2F%2F becomes
        // ://, %3F becomes ? and %3D becomes =. performClick follows, and the URL counts as
        // handled.
        assertTrue(client.shouldOverrideUrlLoading(webView, "adclick:https%3A%2F%2Fads.test%2Fgo%3Fa%3D1"));
        assertEquals(List.of("url adclick:https://ads.test/go?a=1", "click"), heard);

        client.setPageListener(new RecordingListener("market://taken"));
        // The listener's interceptUrl claims this exact URL, so the client consumes it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://taken"));
        client.onPageStarted(webView, "https://ads.test/a", null);
        client.onPageFinished(webView, "https://ads.test/a");
        // The listener keeps only the failing URL; the code -2 and the description are not
        // recorded.
        client.onReceivedError(webView, -2, "lookup", "https://ads.test/b");
        assertTrue(heard.containsAll(List.of("started https://ads.test/a", "finished https://ads.test/a",
                "error https://ads.test/b")));

        // A URL that no installed app takes is consumed; one that an app takes opens it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=x"));
        // No app resolves the intent yet, so nothing is opened, yet the URL still counts as
        // consumed.
        assertNull(activity.opened);
        Intent market = new Intent(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_BROWSABLE);
        ComponentName store = new ComponentName("com.store", "com.store.Details");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        // DEFAULT is in the filter as well as BROWSABLE, since implicit activity intents are
        // matched against CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, filter);
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=x"));
        // The opened intent carries the URL unchanged as its data.
        assertEquals("market://details?id=x", activity.opened.getDataString());
        // An address that isn't a URI at all is left to the WebView.
        assertFalse(client.shouldOverrideUrlLoading(webView, "intent:#Intent;bad"));
    }

    @Test
    public void sslErrorsCancelTheLoad() {
        ImageWebViewClient client = new ImageWebViewClient(activity, clickHandler, new AdSettings());
        // An array, so the anonymous handler can set the flag from inside.
        final boolean[] cancelled = {false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        // The SslError is null, which shows the client cancels without reading the error.
        client.onReceivedSslError(webView, handler, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void cachedBitmapAnswersTheRequest() throws Exception {
        final Bitmap cached = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Overriding these three hooks serves the request from a cached bitmap instead of the
        // network.
        ImageWebViewClient client = new ImageWebViewClient(activity, clickHandler, new AdSettings()) {
            @Override
            protected Bitmap loadCachedBitmap(String url, String method, Map<String, String> headers) {
                return url.endsWith("/logo.png") ? cached : null;
            }

            @Override
            protected Bitmap.CompressFormat getCompressFormat(String url) {
                return Bitmap.CompressFormat.PNG;
            }

            @Override
            protected String getMimeType(String url, String method, Map<String, String> headers) {
                return "image/png";
            }
        };
        WebResourceResponse response = client.shouldInterceptRequest(webView, "https://ads.test/logo.png");
        assertEquals("image/png", response.getMimeType());
        byte[] head = new byte[4];
        assertEquals(4, response.getData().read(head));
        // A PNG file starts with the bytes 0x89 'P' 'N' 'G', so the second byte shows the bitmap
        // was encoded as PNG.
        assertEquals('P', head[1]);
        // No cached bitmap gives a null response, which leaves the WebView to load the URL itself.
        assertNull(client.shouldInterceptRequest(webView, "https://ads.test/other.png"));
    }

    @Test
    public void reporterMethodsAreCalledByNameAndFailuresNotified() {
        final List<String> calls = new ArrayList<>();
        ImageWebViewClient client = new ImageWebViewClient(activity, clickHandler, new AdSettings()) {
            @Override
            protected StatsReporter createReporter() {
                return new StatsReporter() {
                    // Not an override: invokeReporter finds it by name alone.
                    public void p(String key, String value) {
                        calls.add("p " + key + "=" + value);
                    }

                    @Override
                    public void notifyResult(boolean success, String message, String data) {
                        calls.add("result " + success);
                    }
                };
            }
        };
        client.invokeReporter("p", "show", null);
        client.invokeReporter("missing", "show", "1");
        // A null value reaches the reporter as an empty string, and an unknown method name ends in
        // notifyResult(false).
        assertEquals(List.of("p show=", "result false"), calls);
    }

    @Test
    public void downloadOpensItsUrlAndEmptyUrlNothing() {
        DownloadStartListener listener = new DownloadStartListener(activity);
        listener.onDownloadStart("", "ua", null, "application/octet-stream", 0);
        // An empty URL starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        listener.onDownloadStart("https://ads.test/app.apk", "ua", null, "application/octet-stream", 10);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://ads.test/app.apk", intent.getDataString());
    }

    /** startActivityIfNeeded goes past Robolectric's record of started activities. */
    public static class OpeningActivity extends Activity {
        Intent opened;

        @Override
        public boolean startActivityIfNeeded(Intent intent, int requestCode) {
            // Keeps the intent and reports it as started.
            opened = intent;
            return true;
        }
    }

    /**
     * Claims only the one URL it is given, returns false from overrideUrlLoading, and logs page
     * events into heard.
     */
    private class RecordingListener implements PageListener {
        private final String taken;

        RecordingListener(String taken) {
            this.taken = taken;
        }

        @Override
        public boolean interceptUrl(String url) {
            return url.equals(taken);
        }

        @Override
        public boolean overrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageStarted(String url) {
            heard.add("started " + url);
        }

        @Override
        public void onPageFinished(String url) {
            heard.add("finished " + url);
        }

        @Override
        public void onReceivedError(String failingUrl) {
            heard.add("error " + failingUrl);
        }
    }
}
