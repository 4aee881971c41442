/*
 * Abstract base for banner ads that turns view events into listener callbacks and BaseAd reports.
 * Subclasses supply the view, the refresh and the teardown. Flags on each item's mark info limit
 * show, third-party click and close reports to one per item. A local flag passes only the first
 * error to the listener until resetReportState clears it.
 */
package com.vivo.ad.banner;

import android.app.Activity;
import android.view.View;

import com.jj.gedouw.XorDecryptor;
import com.vivo.ad.BaseAd;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.model.Constants;

public abstract class BannerAd extends BaseAd {
    protected BannerAdListener callback;
    private boolean errorReported = false;
    /**
     * Set from window focus by BannerView; this class never reads it.
     */
    protected boolean visible = true;

    public abstract void setRefresh(int refresh);

    public abstract View getView();

    public abstract void destroy();

    protected void resetReportState() {
        this.errorReported = false;
    }

    public BannerAd(Activity activity, BannerAdParams adParams, BannerAdListener callback) {
        super(activity, adParams);
        this.callback = callback;
    }

    public void notifyLoaded() {
        if (callback != null) {
            callback.onAdReady();
        }
    }


    public void setVisible(boolean isVisible) {
        visible = isVisible;
    }

    /**
     * Close is reported with type 4 only once per item, and destroy runs last even when adItemData
     * is null.
     */
    public void onClose(ADItemData adItemData) {
        if (callback != null) {
            callback.onAdClose();
        }

        if (adItemData != null) {
            if (!adItemData.getADMarkInfo().isReportClose()) {
                int reportAdType = 4;
                reportAdClosed(adItemData, reportAdType);
                adItemData.getADMarkInfo().setReportClose(true);
            }
        }

        destroy();
    }

    /**
     * Needs both a listener and an item. The -999 values fill the four slots that onClick uses for
     * its coordinates, and the show coordinates go in the last four.
     */
    public void onShow(ADItemData adItemData, int hciX,
                       int hciY, int hciHeight, int hciWidth) {
        if (callback != null && adItemData != null) {
            if (!adItemData.getADMarkInfo().isReportShow()) {
                adItemData.getADMarkInfo().setReportShow(true);
                reportAdShow(adItemData, hciX, hciY, hciHeight, hciWidth);
                reportAdThirdPartyEvent(adItemData, Constants.AdEventType.SHOW,
                        -999, -999, -999, -999,
                        hciX, hciY, hciHeight, hciWidth);
                callback.onAdShow();
            }
        }
    }

    /**
     * dealClick runs even with no listener or a null ad. The click report goes out on every call,
     * but the third-party click only once per item. isAutoDownLoad stays false when there is no
     * app info.
     */
    public void onClick(ADItemData currentAd, int hciX,
                         int hciY, int hciHeight, int hciWidth, boolean autoDownload) {

        boolean isAutoDownLoad = false;
        if (currentAd != null && currentAd.getNormalAppInfo() != null) {
            isAutoDownLoad = currentAd.getNormalAppInfo().isAutoDownLoad(autoDownload);
        }
        dealClick(currentAd, isAutoDownLoad);
        if (callback != null && currentAd != null) {
            reportAdClick(currentAd, autoDownload, hciX, hciY, hciHeight, hciWidth);
            if (!currentAd.getADMarkInfo().isReportClick()) {
                reportAdThirdPartyEvent(currentAd, Constants.AdEventType.CLICK,
                        hciX, hciY, hciHeight, hciWidth,
                        -999, -999, -999, -999);
                currentAd.getADMarkInfo().setReportClick(true);
            }
            callback.onAdClick();
        }
    }

    public void onError(AdError adError) {
        if (callback != null && !errorReported) {
            errorReported = true;
            callback.onAdFailed(adError);
        }
    }

    @Override
    public String getReportAdType() {
        return XorDecryptor.decrypt("VQ==", "ghodeyuk*8");
    }

}
