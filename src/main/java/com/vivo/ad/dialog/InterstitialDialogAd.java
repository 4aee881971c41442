/*
 * Loads interstitial ads and shows them in an AppAdDialog. load requests ad type 4, and
 * fetchADSuccess takes the first returned item and fetches its materials. When the materials load,
 * the item is queued and readiness is notified, and a parallel logo fetch only logs. show takes
 * the oldest queued item and builds an AdDialogInfo with its bitmap. It wires click, dismiss and
 * position callbacks to the base-class reports and opens the dialog unless the activity is
 * finishing. fetchADFailure treats a non-empty queue as still loaded.
 */
package com.vivo.ad.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.jj.gedouw.XorDecryptor;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.Deeplink;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.view.AdDownloadButton;
import com.vivo.ad.view.AdWidgetClickListener;
import com.vivo.mobilead.interstitial.InterstitialAdParams;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.util.TaskDispatcher;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.VOpenLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InterstitialDialogAd extends InterstitialAd {
    private Activity activity;
    /**
     * Synchronized list: material callbacks add to it and show removes from its head.
     */
    private List<ADItemData> adQueue = Collections.synchronizedList(new ArrayList<ADItemData>());
    /**
     * Kept so that show can refuse to open a second dialog while one is showing.
     */
    private AppAdDialog dialog;

    public InterstitialDialogAd(Activity activity, InterstitialAdParams adParams,
                                InterstitialListener listener) {
        super(activity, adParams, listener);
        this.activity = activity;
    }


    @Override
    public void load() {
        fetchAd(4);
    }

    @Override
    public void show() {
        // A visible dialog blocks a new show, and an empty queue means no ad has finished loading;
        // both cases only log and return.
        if (dialog != null && dialog.isShowing()) {
            VOpenLog.e(XorDecryptor.decrypt("LgYbARcKAQJeUQYELgAsFAU=", "ghodeyuk*8"),
                    XorDecryptor.decrypt("LgYbARcKAQJeUQYELgBFEAZLWVAIHwYKAg==", "ghodeyuk*8"));
            return;
        }
        if (adQueue.size() == 0) {
            VADLog.e(XorDecryptor.decrypt("LgYbARcKAQJeUQYELgAsFAU=", "ghodeyuk*8"),
                    XorDecryptor.decrypt("FAAAEyQdVQZfSxNIDQFFEBtLRVYmLD0BBhwcHU8=", "ghodeyuk*8"));
            return;
        }

        currentAd = adQueue.remove(0);
        AdMaterial adMaterial = currentAd.getAdMaterial();
        final AdDialogInfo adDialogInfo = new AdDialogInfo();
        adDialogInfo.setTitle(getFitString(adMaterial.getTitle(), 8));
        adDialogInfo.setDesc(getFitString(adMaterial.getDescription(), 15));
        adDialogInfo.setHasText(currentAd.isAppAd());
        adDialogInfo.setHasMaterial(currentAd.isRpkAd());
        adDialogInfo.setButtonStyle(currentAd.getAdStyle());
        adDialogInfo.setTagKey(currentAd.getTag());
        adDialogInfo.setTagValue(currentAd.getAdLogo());
        adDialogInfo.setTagExtra(currentAd.getAdText());

        Deeplink normalDeeplink = currentAd.getNormalDeeplink();
        Deeplink rpkDeeplink = currentAd.getRpkDeeplink();
        // Download and extra styles are turned on only when the matching deeplink exists with
        // status 1.
        adDialogInfo.setHasDownloadStyle(normalDeeplink != null && 1 == normalDeeplink.getStatus());
        adDialogInfo.setHasExtraStyle(rpkDeeplink != null && 1 == rpkDeeplink.getStatus());
        adDialogInfo.setAdType(currentAd.getMaterialType());

        MaterialHelper helper = MaterialHelper.from();
        List<String> imageUrl = adMaterial.getImageUrls();
        // Only the first image URL is used. A null bitmap becomes failure code 105 and no dialog
        // is built.
        final Bitmap bitmap = helper.getBitmap(imageUrl.get(0));
        if (null == bitmap) {
            AdError error = new AdError(105,
                    XorDecryptor.decrypt("EwAKRAQdVQZLTAIaBgUJWRwYClYSBAM=", "ghodeyuk*8"),
                    currentAd.getRequestID());
            // If more ads remain queued, fetchADFailure signals readiness instead of failing.
            fetchADFailure(error);
            return;
        }

        // App or rpk ads with material type 20 show the bitmap as an icon; all other ads show it
        // as the main image.
        if ((currentAd.isAppAd() || currentAd.isRpkAd()) && currentAd.getMaterialType() == 20) {
            adDialogInfo.setIcon(bitmap);
        } else {
            adDialogInfo.setImage(bitmap);
        }

        final NormalAppInfo appInfo = currentAd.getNormalAppInfo();
        dialog = new AppAdDialog(mContext, appInfo, adDialogInfo,
                new AdWidgetClickListener() {
                    @Override
                    public void onWidgetClick(View view, int hciX, int hciY, int hciW, int hciH, boolean autoDownload) {
                        VADLog.d(XorDecryptor.decrypt("LgYbARcKAQJeUQYELgAsFAU=", "ghodeyuk*8"),
                                XorDecryptor.decrypt("BgxPBwkQFgAQ", "ghodeyuk*8") + hciW + " " + hciH + " " + hciX + " " + hciY);
                        // A click counts as auto-download only when the clicked widget is an
                        // AdDownloadButton.
                        reportClick(currentAd, hciX, hciY, hciW, hciH, view instanceof AdDownloadButton);
                    }
                });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                VADLog.d(XorDecryptor.decrypt("LgYbARcKAQJeUQYELgAsFAU=", "ghodeyuk*8"),
                        XorDecryptor.decrypt("JixPIAwYGQRNGCMBHAkMCgY=", "ghodeyuk*8"));
                // Dismissal runs close, which reports the close once and re-arms error reporting.
                close();
            }
        });

        dialog.setOnShowPositionListener(new AppAdDialog.OnShowPositionListener() {
            @Override
            public void onPositionReady(DialogInterface dialog, int hciX, int hciY, int hciW, int hciH) {
                // The show report waits until the dialog has its on-screen position, so it carries
                // the dialog's bounds.
                reportShow(InterstitialDialogAd.this.currentAd, hciX, hciY, hciW, hciH);
                notifyShown();
            }
        });

        // 插屏样式切换
        AdConfig adConfig = currentAd.getAdConfig();
        if (adConfig != null && dialog != null) {
            dialog.setDisplayMode(adConfig.getInterstitialStyle());
        }

        // The dialog stays hidden when the activity is null or finishing, yet the item has already
        // left the queue.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }


    }


    @Override
    public void fetchADFailure(final AdError error) {
        // A non-empty queue means an earlier ad is still available, so the failure is dropped and
        // readiness is signalled again.
        if (adQueue != null && adQueue.size() > 0) {
            notifyLoaded();
            return;
        }
        reportAdRequestFailed(error);
        // The request failure is reported at once, while the listener callback is dispatched
        // through TaskDispatcher.
        TaskDispatcher.getInstance().dispatch(new Runnable() {
            @Override
            public void run() {
                InterstitialDialogAd.this.reportError(error);
            }
        });
    }

    @Override
    public int getAdType() {
        return 4;
    }

    @Override
    public void fetchADSuccess(List<ADItemData> adItemData) {
        VADLog.i(XorDecryptor.decrypt("LgYbARcKAQJeUQYELgAsFAU=", "ghodeyuk*8"),
                XorDecryptor.decrypt("WlVSAgANFgNrfDQdDAcACgZWFwU=", "ghodeyuk*8"));
        // A null or empty result is treated as failure code 108.
        if (adItemData == null || adItemData.size() == 0) {
            fetchADFailure(new AdError(108,
                    XorDecryptor.decrypt("FQ0cEQkNVQpOGAsBHBBFEAZLRE0LBA==", "ghodeyuk*8")));
            return;
        }

        // Only the first item is used, even when more are returned.
        final ADItemData itemData = adItemData.get(0);
        fetchADMaterial(itemData, new RequestTaskUtil.ADMaterialsLoadListener() {
            @Override
            public void onSuccess(ADItemData adData) {
                // Only items whose materials loaded enter the queue, so show sees only these.
                adQueue.add(adData);
                reportAdThirdPartyEvent(adData, Constants.AdEventType.LOADED);
                reportAdRequestSuccess(adData);
                notifyLoaded();
            }

            @Override
            public void onFail(AdError error, long loadTime) {
                // The material error is translated for this item before it takes the shared
                // failure path.
                AdError mdError = translateMDLoadAdError(itemData, error);
                fetchADFailure(mdError);
            }

        });

        VADLog.i(XorDecryptor.decrypt("LgYbARcKAQJeUQYELgAsFAU=", "ghodeyuk*8"),
                XorDecryptor.decrypt("DhtPCgAcEUtMXRMLB0QEHVUGS0oMSAMLAhZV", "ghodeyuk*8") + !TextUtils.isEmpty(itemData.getAdLogo()));
        // The logo fetch runs alongside the material fetch; its callbacks only log and do not
        // affect queueing or readiness.
        if (!TextUtils.isEmpty(itemData.getAdLogo())) {
            fetchADMarkLogo(itemData, new RequestTaskUtil.ADMarkLogoLoadListener() {
                @Override
                public void onSuccess() {
                    VADLog.i(XorDecryptor.decrypt("LgYbARcKAQJeUQYELgAsFAU=", "ghodeyuk*8"),
                            XorDecryptor.decrypt("DgYbARcKAQJeUQYETwUBWREEXVYLBw4ARRgRS0dZFQNPCAoeGktZTQQLChcW", "ghodeyuk*8"));
                }

                @Override
                public void onFail(AdError error) {
                    VADLog.i(XorDecryptor.decrypt("LgYbARcKAQJeUQYELgAsFAU=", "ghodeyuk*8"),
                            XorDecryptor.decrypt("DgYbARcKAQJeUQYETwUBWREEXVYLBw4ARRgRS0dZFQNPCAoeGktMWQ4ECgBFHAcZRUpHCwAAAFlPSw==",
                                    "ghodeyuk*8") + error.getErrorCode());
                    VADLog.i(XorDecryptor.decrypt("LgYbARcKAQJeUQYELgAsFAU=", "ghodeyuk*8"),
                            XorDecryptor.decrypt("DgYbARcKAQJeUQYETwUBWREEXVYLBw4ARRgRS0dZFQNPCAoeGktMWQ4ECgBFHAcZRUpHBRwDRUNV",
                                    "ghodeyuk*8") + error.getErrorMsg());
                }
            });
        }

    }
}
