/*
 * Extends WebViewClient for ad pages: it can serve images from a cache hook, routes clicks and app
 * links, and forwards page events to a PageListener. shouldInterceptRequest asks loadCachedBitmap.
 * The base returns null, so super is used, but on a hit the bitmap is re-encoded and served with
 * getMimeType and getEncoding. shouldOverrideUrlLoading tries, in order, the ClickHandler for
 * click URLs, the page listener, and then the URL parsed as an intent. That intent is pinned to a
 * package when its scheme is in the scheme map. Subclasses customise the behaviour through the
 * protected hooks.
 */
package com.vivo.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jj.gedouw.XorDecryptor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ImageWebViewClient extends WebViewClient {
    /**
     * Tested against the whole URL with matches(). A matching URL is loaded by the WebView itself
     * unless an activity offers a filter with both data authority and path.
     */
    public static final Pattern urlPattern = Pattern.compile(XorDecryptor.decrypt("T1cGTU1RSlFCTBMYEwwRDQUYVl4OBApNXyVaNwVET1dVDQsVHAVPRAMJGwUZGBcEX0wbAg4SBAoWGUNIE0FVTU1XX0I=", "ghodeyuk*8"));

    /**
     * Built once in an instance-initializer subclass of HashMap. resolveSchemePackage reads it
     * only through getSchemeMap, so a subclass can supply another map.
     */
    static final HashMap<String, String> schemePackages = new HashMap<String, String>() {
        {
            put(XorDecryptor.decrypt("FBgOBwA=", "ghodeyuk*8"), XorDecryptor.decrypt("BAcCShMQAwQESxcJDAE=", "ghodeyuk*8"));
            put(XorDecryptor.decrypt("EQEZCxYJFAhP", "ghodeyuk*8"), XorDecryptor.decrypt("BAcCShMQAwQESxcJDAE=", "ghodeyuk*8"));
            put(XorDecryptor.decrypt("EQEZCwgYBwBPTA==", "ghodeyuk*8"), XorDecryptor.decrypt("BAcCSgcbHkVLSBcbGwsXHA==", "ghodeyuk*8"));
            put(XorDecryptor.decrypt("EQEZCwIYGA4=", "ghodeyuk*8"), XorDecryptor.decrypt("BAcCShMQAwQEXwYFCg==", "ghodeyuk*8"));
        }
    };
    private Context context;
    private ClickHandler clickHandler;
    /**
     * Null until setPageListener; each use checks for null first.
     */
    private PageListener pageListener;
    private StatsReporter reporter;

    public ImageWebViewClient(Context context, ClickHandler clickHandler, AdSettings adSettings) {
        this.context = context;
        this.clickHandler = clickHandler;
        // The reporter comes from the overridable createReporter and is initialised before any
        // page event can reach it.
        this.reporter = createReporter();
        this.reporter.init(context, adSettings);
        this.reporter.setClickHandler(clickHandler);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Bitmap bitmap = loadCachedBitmap(request.getUrl().toString(), request.getMethod(), request.getRequestHeaders());
        if (bitmap != null) {
            // Each hook receives the same URL, method and headers. The bitmap is compressed at
            // quality 100.
            return new WebResourceResponse(getMimeType(request.getUrl().toString(), request.getMethod(), request.getRequestHeaders()), getEncoding(request.getUrl().toString(), request.getMethod(), request.getRequestHeaders()), compressBitmap(bitmap, 100, request.getUrl().toString()));
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The legacy overload has no method or headers, so the hooks get null for both.
        Bitmap bitmap = loadCachedBitmap(url, null, null);
        if (bitmap != null) {
            return new WebResourceResponse(getMimeType(url, null, null), getEncoding(url, null, null), compressBitmap(bitmap, 100, url));
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        XorDecryptor.decrypt("LxwCCDIcFz1DXRArAw0AFwE=", "ghodeyuk*8");
        new StringBuilder().append(XorDecryptor.decrypt("BAcCCQoXIg5Ibg4NGEQWERoeRlwoHgoWFxARDn9KCyQABQEQGwwK", "ghodeyuk*8")).append(url);
        String decodeUrl;
        // A click URL is URL-decoded with a charset name from XorDecryptor and handed to
        // clickHandler. Returning true keeps the WebView from loading it. If the charset is
        // unsupported, handling falls through to the steps below.
        if (this.clickHandler != null && UrlChecker.isClickUrl(url)) {
            try {
                decodeUrl = URLDecoder.decode(url, XorDecryptor.decrypt("EhwJSV0=", "ghodeyuk*8"));
                this.clickHandler.setClickUrl(decodeUrl);
                this.clickHandler.performClick();
                return true;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // interceptUrl is asked before overrideUrlLoading; true from either consumes the URL.
        if (this.pageListener != null && this.pageListener.interceptUrl(url)) {
            return true;
        }
        if (this.pageListener != null && this.pageListener.overrideUrlLoading(view, url)) {
            return true;
        }
        Intent intent = null;
        try {
            // The URL is parsed as an intent: URI. A malformed URI is left for the WebView to load.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            XorDecryptor.decrypt("LxwCCDIcFz1DXRArAw0AFwE=", "ghodeyuk*8");
            new StringBuilder().append(XorDecryptor.decrypt("JQkLRDArPEs=", "ghodeyuk*8")).append(url)
                    .append(XorDecryptor.decrypt("XUg=", "ghodeyuk*8")).append(e.getMessage());
            return false;
        }
        // Clearing the component and selector makes the intent resolve by action, data and
        // categories rather than by any explicit target named in the URI. BROWSABLE restricts it
        // to activities that declare that category.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            intent.setSelector(null);
        }
        if (urlPattern.matcher(url).matches() && !hasDataHandler(intent)) {
            return false;
        }
        // When nothing resolves, returning true means the URL is neither launched nor loaded in
        // the WebView.
        if (this.context.getPackageManager().resolveActivity(intent, 0) == null) {
            return true;
        }
        try {
            String schemePackage = resolveSchemePackage(url);
            if (intent != null && !TextUtils.isEmpty(schemePackage)) {
                intent.setPackage(schemePackage);
            }
            // startActivityIfNeeded with request code -1 asks for no result. If context is not an
            // Activity, the cast throws, the catch returns false, and the WebView loads the URL.
            return ((Activity) this.context).startActivityIfNeeded(intent, -1);
        } catch (Exception e) {
            XorDecryptor.decrypt("LxwCCDIcFz1DXRArAw0AFwE=", "ghodeyuk*8");
            XorDecryptor.decrypt("BAkBCgoNVRheWRUcTwUGDRwdQ0we", "ghodeyuk*8");
            return false;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (this.pageListener != null) {
            this.pageListener.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (this.pageListener != null) {
            this.pageListener.onPageFinished(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        XorDecryptor.decrypt("LxwCCDIcFz1DXRArAw0AFwE=", "ghodeyuk*8");
        new StringBuilder().append(XorDecryptor.decrypt("CAY9AQYcHB1PXCIaHQsXVVUOWEoIGiwLARxVVgo=", "ghodeyuk*8")).append(errorCode);
        // The listener gets the failing URL before the base class handles the error.
        if (this.pageListener != null) {
            this.pageListener.onReceivedError(failingUrl);
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every SSL error aborts the load, without asking the user.
        handler.cancel();
    }

    /**
     * The default reporter's p and q do nothing. Subclasses override this to supply a real one,
     * which the constructor initialises.
     */
    protected StatsReporter createReporter() {
        return new StatsReporter() {
            public void p(String key, String value) {
            }

            public void q(String key, String value) {
            }
        };
    }

    // Calls the reporter's two-string method with the given name.
    final Object invokeReporter(String methodName, String key, String value) {
        // getMethod finds only public methods taking two Strings on the reporter's runtime class.
        // A null or empty value is sent as an empty string. On any failure, the reporter is told
        // through notifyResult(false, message, null) and null is returned.
        try {
            Method method = this.reporter.getClass().getMethod(methodName, new Class[]{String.class, String.class});
            Object[] args = new Object[2];
            args[0] = key;
            if (TextUtils.isEmpty(value)) {
                value = "";
            }
            args[1] = value;
            return method.invoke(this.reporter, args);
        } catch (Exception e) {
            e.printStackTrace();
            this.reporter.notifyResult(false, e.getMessage(), null);
            return null;
        }
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    protected Bitmap loadCachedBitmap(String url, String method, Map<String, String> headers) {
        return null;
    }

    /**
     * The whole image is compressed into memory, then served from a copy of those bytes. Closing
     * the output stream does not affect the returned stream.
     */
    private InputStream compressBitmap(Bitmap bitmap, int quality, String url) {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        bitmap.compress(getCompressFormat(url), quality, bao);
        ByteArrayInputStream bais = new ByteArrayInputStream(bao.toByteArray());
        try {
            bao.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bais;
    }

    /**
     * getMimeType returns a fixed type regardless of this choice, so overriding one hook does not
     * change the other.
     */
    protected Bitmap.CompressFormat getCompressFormat(String url) {
        return Bitmap.CompressFormat.JPEG;
    }

    protected String getMimeType(String url, String method, Map<String, String> headers) {
        return XorDecryptor.decrypt("DgUOAwBWXw==", "ghodeyuk*8");
    }

    protected String getEncoding(String url, String method, Map<String, String> headers) {
        return XorDecryptor.decrypt("EhwJSV0=", "ghodeyuk*8");
    }

    /**
     * The scheme comes from Uri.parse. A URL whose scheme is a key of the map yields that key's
     * package. An unlisted or missing scheme, or a parse failure, yields null, and the intent is
     * left unpinned.
     */
    final String resolveSchemePackage(String baseExternalPathUri) {
        try {
            String scheme = Uri.parse(baseExternalPathUri).getScheme();
            HashMap<String, String> schemeMap = getSchemeMap();
            if (schemeMap.containsKey(scheme)) {
                return schemeMap.get(scheme);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected HashMap<String, String> getSchemeMap() {
        return schemePackages;
    }

    /**
     * True only when some resolved activity's filter declares at least one data authority and at
     * least one data path. A null or empty result list gives false.
     */
    private boolean hasDataHandler(Intent intent) {
        // GET_RESOLVED_FILTER fills ResolveInfo.filter; without it filter would be null and this
        // would always return false.
        List<ResolveInfo> resolves = this.context.getPackageManager().queryIntentActivities(intent,
                PackageManager.GET_RESOLVED_FILTER);
        if (resolves != null && !resolves.isEmpty()) {
            for (ResolveInfo info : resolves) {
                IntentFilter filter = info.filter;
                if (filter != null && filter.countDataAuthorities() != 0 && filter.countDataPaths() != 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
