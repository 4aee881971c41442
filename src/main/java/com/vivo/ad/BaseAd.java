package com.vivo.ad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.Deeplink;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.cache.PageCache;
import com.vivo.mobilead.interstitial.InterstitialAdParams;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.manager.NetworkStateManager;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.storage.AdEvent;
import com.vivo.mobilead.util.TaskDispatcher;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.WorkerThread;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What every ad kind shares: fetching its ads and their images from the server, reporting what
 * happens to them, and opening what a clicked ad points to. Results reach the subclass on the main
 * thread.
 */
public abstract class BaseAd {

    private static final String TAG = "BaseAd";

    protected Activity mContext;

    private final String positionId;

    public BaseAd(Activity activity, BannerAdParams params) {
        this(activity, params.getPositionId());
    }

    public BaseAd(Activity activity, InterstitialAdParams params) {
        this(activity, params.getPositionId());
    }

    protected BaseAd(Activity activity, String positionId) {
        this.mContext = activity;
        this.positionId = positionId;
    }

    /** The ad kind as reports name it. */
    public abstract String getReportAdType();

    /** The ad kind as ad requests name it. */
    public abstract int getAdType();

    public abstract void fetchADSuccess(List<ADItemData> adItems);

    public abstract void fetchADFailure(AdError adError);

    /**
     * Asks the server for this placement's ads.
     */
    protected void fetchAd(final int adType) {
        final String url = Uri.parse(Constants.adUrl()).buildUpon()
                .appendQueryParameter("posId", positionId)
                .appendQueryParameter("adType", String.valueOf(adType))
                .appendQueryParameter("appId", String.valueOf(VivoAdManager.getInstance().getVivoAppID()))
                .appendQueryParameter("channel", FPSetting.getInstance().getChannel())
                .appendQueryParameter("oaid", FPSetting.getInstance().getOaid())
                .appendQueryParameter("vaid", FPSetting.getInstance().getVaid())
                .build().toString();
        WorkerThread.submitOnExecutor(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<ADItemData> items = ADItemData.parseList(new String(RequestTaskUtil.get(url), "UTF-8"));
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            fetchADSuccess(items);
                        }
                    });
                } catch (final Exception e) {
                    VADLog.w(TAG, "ad request failed: " + e);
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            fetchADFailure(new AdError(101, "ad request failed: " + e.getMessage()));
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads every image of the ad's material into MaterialHelper.
     */
    protected void fetchADMaterial(final ADItemData item, final RequestTaskUtil.ADMaterialsLoadListener listener) {
        final long start = System.currentTimeMillis();
        WorkerThread.submitOnExecutor(new Runnable() {
            @Override
            public void run() {
                try {
                    if (item.getAdMaterial() == null || item.getAdMaterial().getImageUrls().isEmpty()) {
                        throw new IllegalStateException("the ad has no image");
                    }
                    for (String url : item.getAdMaterial().getImageUrls()) {
                        loadBitmap(url);
                    }
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(item);
                        }
                    });
                } catch (final Exception e) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(new AdError(103, String.valueOf(e.getMessage()), item.getRequestID()),
                                    System.currentTimeMillis() - start);
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads the ad's mark logo into MaterialHelper.
     */
    protected void fetchADMarkLogo(final ADItemData item, final RequestTaskUtil.ADMarkLogoLoadListener listener) {
        WorkerThread.submitOnExecutor(new Runnable() {
            @Override
            public void run() {
                try {
                    loadBitmap(item.getAdLogo());
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess();
                        }
                    });
                } catch (final Exception e) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(new AdError(104, String.valueOf(e.getMessage()), item.getRequestID()));
                        }
                    });
                }
            }
        });
    }

    private static void loadBitmap(String url) throws Exception {
        if (MaterialHelper.from().getBitmap(url) != null) {
            return;
        }
        byte[] data = RequestTaskUtil.get(url);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            throw new IllegalStateException("not an image: " + url);
        }
        MaterialHelper.from().putBitmap(url, bitmap);
    }

    private static void onMain(Runnable task) {
        TaskDispatcher.getInstance().dispatch(task);
    }

    protected void reportAdRequestFailed(AdError adError) {
        report(null, "request_failed", "code", String.valueOf(adError.getErrorCode()), "msg", adError.getErrorMsg());
    }

    protected void reportAdRequestSuccess(ADItemData item) {
        report(item, "request_success");
    }

    protected void reportAdShow(ADItemData item, int x, int y, int w, int h) {
        report(item, "show", "x", String.valueOf(x), "y", String.valueOf(y), "w", String.valueOf(w), "h", String.valueOf(h));
    }

    protected void reportAdClick(ADItemData item, boolean autoDownload, int x, int y, int w, int h) {
        report(item, "click", "x", String.valueOf(x), "y", String.valueOf(y), "w", String.valueOf(w), "h", String.valueOf(h),
                "autoDownload", autoDownload ? "1" : "0");
    }

    protected void reportAdClosed(ADItemData item, int closeType) {
        report(item, "close", "closeType", String.valueOf(closeType));
    }

    protected void reportBannerError(ADItemData item, int errorType) {
        report(item, "banner_error", "errorType", String.valueOf(errorType));
    }

    private void report(ADItemData item, String event, String... params) {
        Uri.Builder url = Uri.parse(Constants.reportUrl()).buildUpon()
                .appendQueryParameter("event", event)
                .appendQueryParameter("posId", positionId)
                .appendQueryParameter("adType", getReportAdType());
        if (item != null) {
            url.appendQueryParameter("token", item.getToken()).appendQueryParameter("requestId", item.getRequestID());
        }
        for (int i = 0; i + 1 < params.length; i += 2) {
            url.appendQueryParameter(params[i], params[i + 1]);
        }
        NetworkStateManager.getInstance().report(new AdEvent(url.build().toString(), item == null ? "" : item.getToken()));
    }

    protected void reportAdThirdPartyEvent(ADItemData item, Constants.AdEventType type) {
        reportAdThirdPartyEvent(item, type, -999, -999, -999, -999, -999, -999, -999, -999);
    }

    /**
     * Calls the ad's third-party URLs for the event, with the click and show coordinates put into
     * their macros (-999 where the event has none).
     */
    protected void reportAdThirdPartyEvent(ADItemData item, Constants.AdEventType type,
                                           int clickX, int clickY, int clickW, int clickH,
                                           int showX, int showY, int showW, int showH) {
        Map<String, String> macros = new LinkedHashMap<>();
        macros.put("click_x", String.valueOf(clickX));
        macros.put("click_y", String.valueOf(clickY));
        macros.put("click_h", String.valueOf(clickH));
        macros.put("click_w", String.valueOf(clickW));
        macros.put("show_x", String.valueOf(showX));
        macros.put("show_y", String.valueOf(showY));
        macros.put("show_h", String.valueOf(showH));
        macros.put("show_w", String.valueOf(showW));
        for (String url : item.getTrackingUrls(type.name().toLowerCase())) {
            AdEvent event = new AdEvent(AdEvent.replaceMacros(url, macros), item.getToken());
            event.setEventType(type);
            NetworkStateManager.getInstance().report(event);
        }
    }

    /**
     * Opens what the ad points to: its deeplink when usable, else its installed app, else (when
     * the click asks for it) the app's download, else its landing page.
     */
    protected void dealClick(ADItemData item, boolean autoDownload) {
        if (item == null) {
            return;
        }
        Deeplink deeplink = item.isRpkAd() ? item.getRpkDeeplink() : item.getNormalDeeplink();
        if (deeplink != null && deeplink.getStatus() == 1 && open(deeplink.getUrl())) {
            return;
        }
        NormalAppInfo appInfo = item.getNormalAppInfo();
        if (appInfo != null) {
            Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(appInfo.getAppPackage());
            if (launch != null) {
                mContext.startActivity(launch);
                return;
            }
            if (autoDownload && open(appInfo.getDownloadUrl())) {
                // Once installed, the app is named in a popup (PageCache, ScreenReceiver).
                PageCache.getInstance().addEntry(appInfo.getAppPackage());
                PageCache.getInstance().registerScreenReceiver();
                return;
            }
        }
        open(item.getLinkUrl());
    }

    private boolean open(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (Exception e) {
            VADLog.w(TAG, "can't open " + url + ": " + e);
            return false;
        }
    }

    /**
     * The text cut to at most maxLength characters, with "..." where it was cut.
     */
    protected String getFitString(String text, int maxLength) {
        if (text == null) {
            return "";
        }
        return text.length() <= maxLength ? text : text.substring(0, maxLength) + "...";
    }

    protected AdError carryADInfoToADError(ADItemData item, AdError adError) {
        return item == null ? adError : new AdError(adError.getErrorCode(), adError.getErrorMsg(), item.getRequestID());
    }

    protected AdError translateMDLoadAdError(ADItemData item, AdError adError) {
        return new AdError(adError.getErrorCode(), "material load failed: " + adError.getErrorMsg(), item.getRequestID());
    }
}
