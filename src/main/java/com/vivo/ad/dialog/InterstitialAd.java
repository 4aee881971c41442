/*
 * Abstract base for interstitial ads that forwards lifecycle events to an InterstitialListener and
 * sends show, click, close and third-party reports through BaseAd. Subclasses load and show ads
 * and set currentAd. Mark-info flags on each item keep show, third-party click and close reports
 * to one per item. errorReported lets only the first error through until close or
 * resetErrorReported clears it.
 */
package com.vivo.ad.dialog;

import android.app.Activity;

import com.jj.gedouw.XorDecryptor;
import com.vivo.ad.BaseAd;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.interstitial.InterstitialAdParams;
import com.vivo.mobilead.model.Constants;

public abstract class InterstitialAd extends BaseAd {
    private boolean errorReported = false;
    protected ADItemData currentAd;
    protected InterstitialListener listener;

    public InterstitialAd(Activity activity, InterstitialAdParams adParams,
                          InterstitialListener listener) {
        super(activity, adParams);
        this.listener = listener;
    }

    @Override
    public String getReportAdType() {
        return XorDecryptor.decrypt("Vg==", "ghodeyuk*8");
    }

    public abstract void load();

    public abstract void show();

    protected void notifyLoaded() {
        if (listener != null) {
            listener.onAdReady();
        }
    }

    protected void notifyShown() {
        if (listener != null) {
            listener.onAdShow();
        }
    }

    /**
     * Without a listener nothing is reported. The show coordinates go in the second four slots of
     * the third-party event, with -999 in the click slots. The listener gets onAdExposure here,
     * while onAdShow comes only from notifyShown.
     */
    protected void reportShow(ADItemData currentAd, int x, int y, int w, int h) {
        if (listener != null && (!currentAd.getADMarkInfo().isReportShow())) {
            currentAd.getADMarkInfo().setReportShow(true);
            reportAdShow(currentAd, x, y, w, h);
            reportAdThirdPartyEvent(currentAd, Constants.AdEventType.SHOW,
                    -999, -999, -999, -999,
                    x, y, w, h);
            listener.onAdExposure();
        }
    }

    /**
     * dealClick always runs first. When a listener is set, currentAd must be non-null, since its
     * mark info is read without a check.
     */
    protected void reportClick(ADItemData currentAd, int x, int y, int w, int h,
                               boolean autoDownload) {
        boolean isAutoDownLoad = false;
        if (currentAd != null && currentAd.getNormalAppInfo() != null) {
            isAutoDownLoad = currentAd.getNormalAppInfo().isAutoDownLoad(autoDownload);
        }
        dealClick(currentAd, isAutoDownLoad);
        if (listener != null) {
            reportAdClick(currentAd, autoDownload, x, y, w, h);
            if (!currentAd.getADMarkInfo().isReportClick()) {
                reportAdThirdPartyEvent(currentAd, Constants.AdEventType.CLICK,
                        x, y, w, h, -999, -999, -999, -999);
                currentAd.getADMarkInfo().setReportClick(true);
            }
            listener.onAdClick();
        }
    }

    protected void reportError(AdError error) {
        if (listener != null && !errorReported) {
            errorReported = true;
            listener.onAdFailed(error);
        }
    }

    /**
     * Re-arms error reporting so a later load can report a failure, then reports close with type 6
     * once per item. currentAd must be set before this is called.
     */
    protected void close() {
        resetErrorReported();
        if (listener != null) {
            listener.onAdClose();
        }

        if (!currentAd.getADMarkInfo().isReportClose()) {
            currentAd.getADMarkInfo().setReportClose(true);
            reportAdClosed(currentAd, 6);
        }
    }

    protected void resetErrorReported() {
        this.errorReported = false;
    }
}
