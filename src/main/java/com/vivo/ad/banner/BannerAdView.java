/*
 * Shows a single banner ad inside a fixed-ratio white container and keeps replacing it with new
 * ads on a timer. The constructor builds the views, then hooks attach/detach and pre-draw events.
 * Attaching to a window triggers a fetch. A successful load stores the ad, renders its cached
 * bitmap and schedules the next refresh. A failure reports the error and schedules a retry.
 * Refreshes, exposure reports and close events all go through the shared handler and the flags
 * `closed` and `visible`, so setting `closed` (by the close button or `destroy`) ends the loop.
 */
package com.vivo.ad.banner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jj.gedouw.XorDecryptor;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.Deeplink;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.view.AdContainerView;
import com.vivo.ad.view.AdDownloadButton;
import com.vivo.ad.view.AdImageView;
import com.vivo.ad.view.AdWidgetClickListener;
import com.vivo.ad.view.RoundImageView;
import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.CommonHelper;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.HandlerUtil;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.ViewUtils;

import java.util.List;

/**
 * Builds its whole view tree in code and receives clicks from the container, the main image and
 * the action button through `onWidgetClick`.
 */
public class BannerAdView extends BannerAd implements AdWidgetClickListener {


    /**
     * Root view returned by `getView`; it sits hidden (GONE) until an ad is rendered.
     */
    private AdContainerView container;
    /**
     * Touch area around the close icon. It is larger than the icon, 25.995dp against 17.33dp, so
     * the icon is easier to hit.
     */
    private LinearLayout closeArea;
    private ImageView closeIcon;
    private RoundImageView roundImage;
    private TextView titleText;
    private TextView descText;
    private AdDownloadButton actionButton;
    private AdImageView mainImage;
    private LinearLayout tagLayout;// 广告标记位相关

    /**
     * Ad currently on screen. Rendering, clicks, close and error reports all read this field.
     */
    private ADItemData adItem;
    /**
     * Ad shown before the current one. `reportExposure` uses it to report that ad as closed once
     * the new one is visible.
     */
    private ADItemData lastAdItem;

    private RelativeLayout.LayoutParams tagLayoutParams;
    private RelativeLayout.LayoutParams closeLayoutParams;
    private boolean showCloseIcon = true;
    /**
     * Static, so every banner instance shares these ids. They only need to be distinct inside one
     * container, where the title and description layout rules refer to them.
     */
    private static final int imageId = ViewUtils.generateViewId();
    private static final int buttonId = ViewUtils.generateViewId();
    /**
     * Refresh interval in seconds. It starts from the global setting, and `updateRefreshSeconds` /
     * `setRefresh` only ever raise it.
     */
    private int refreshSeconds = FPSetting.getInstance().getBannerRefreshSeconds();
    private boolean closed = false;
    /**
     * Delay actually used by `scheduleRefresh`. `refreshTask` switches it between `refreshSeconds`
     * and a 5 second recheck.
     */
    private int currentRefreshSeconds = FPSetting.getInstance().getBannerRefreshSeconds();

    private int bannerWidth = 0;
    private int bannerHeight = 0;
    private int bannerStyle = 0;


    private boolean visibilityChecked = false;

    /**
     * Kept in a field so the same listener instance can be removed and re-added on attach/detach.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    /**
     * Guards `destroy` against re-entering its own `removeView` through the detach callback.
     */
    private boolean removing = false;

    /**
     * `initViews` must run first because both listener registrations use `container` and
     * `closeArea`. The requested interval from params is applied only if it is longer than the
     * configured one.
     */
    public BannerAdView(Activity context, BannerAdParams params, BannerAdListener adListener) {
        super(context, params, adListener);
        initViews();
        registerAttachListeners();
        registerPreDrawListener();
        updateRefreshSeconds(params.getRefreshIntervalSeconds());
    }

    /**
     * Image-only ads fill the whole container with the bitmap, and the app-style widgets are
     * hidden.
     */
    private void showImage(Bitmap bitmap) {
        mainImage.setImageBitmap(bitmap);
        showImageOnlyLayout();

    }

    /**
     * Material type 20 uses the round icon with a title and description, passing 8 and 15 to
     * `getFitString` for them. Other types put the bitmap in the full-size image. Both paths then
     * set visibility and the button background from the `adItem` field, not from a parameter.
     */
    private void showAppMaterial(Bitmap bitmap, String title, String desc) {
        if (adItem.getMaterialType() == 20) {
            roundImage.setImageBitmap(bitmap);
            titleText.setText(getFitString(title, 8));
            descText.setText(getFitString(desc, 15));
        } else {
            mainImage.setImageBitmap(bitmap);
        }
        showAdViews();
        updateAppButton();
    }

    /**
     * Only the first image URL is used, and its bitmap must already be in the `MaterialHelper`
     * cache. A missing material or a cache miss becomes an error 105 through `fetchADFailure`,
     * which also schedules a retry. App and rpk ads take the icon/button layout, and all other ads
     * take the image-only layout.
     */
    private void renderAd(ADItemData adItem) {
        AdMaterial adMaterial = adItem.getAdMaterial();

        if (adMaterial == null) {
            fetchADFailure(new AdError(105, XorDecryptor.decrypt("EwAKRAQdVQZLTAIaBgUJWRwYClYSBAM=", "ghodeyuk*8"), adItem.getRequestID()));
            return;
        }
        String materialPath = adMaterial.getImageUrls().get(0);
        Bitmap cacheBitmap = MaterialHelper.from().getBitmap(materialPath);

        VADLog.d(XorDecryptor.decrypt("JQkBCgALNA9jVRc=", "ghodeyuk*8"), XorDecryptor.decrypt("Aw0MCwEcVQ1DVAJIGhYJQ1U=", "ghodeyuk*8") + materialPath);
        if (cacheBitmap == null) {
            fetchADFailure(new AdError(105, XorDecryptor.decrypt("EwAKRAQdVRtDWxMdHQFFEAZLRE0LBA==", "ghodeyuk*8"), adItem.getRequestID()));
            return;
        }
        String title = adMaterial.getTitle();
        String desc = adMaterial.getDescription();
        if (adItem.isAppAd() || adItem.isRpkAd()) {
            showAppMaterial(cacheBitmap, title, desc);
        } else {
            showImage(cacheBitmap);
        }
        //设置广告标记相关控件
        addAdTag(this.adItem);
    }

    /**
     * Example: with a configured 30s, a request for 20s leaves 30s, while 60s raises it to 60s.
     */
    private void updateRefreshSeconds(int refreshSeconds) {
        if (refreshSeconds > this.refreshSeconds) {
            this.refreshSeconds = refreshSeconds;
        }
    }


    /**
     * Removing `tagLayout` before adding it avoids adding a view that already has a parent, which
     * Android rejects. This matters because each refresh calls `addAdTag` again on the same
     * layout.
     */
    private void addAdTag(ADItemData adItem) {
        if (adItem == null) return;
        boolean isAddTip = ViewUtils.isAddTagToContainer(mContext, adItem.getAdLogo(), adItem.getAdText(), adItem.getTag(), tagLayout);
        if (isAddTip) {
            if (tagLayout != null) {
                container.removeView(tagLayout);
            }
            container.addView(tagLayout);
        }
    }


    /**
     * Used when a deeplink can open the target. Material type 20 gets a pressed/normal state list,
     * and other types get a single drawable.
     */
    private void setButtonBackground(int materialType) {
        actionButton.setBackgroundDrawable(
                materialType == 20 ?
                        AssetsTool.getStateListDrawable(mContext,
                                AssetsTool.getDrawable(mContext, XorDecryptor.decrypt("EQEZCzoUGg9fVAI3DQ0fJgACdVoGBgEBFyYRDl5ZDgQwBgImGwRYVQYEQRQLHg==", "ghodeyuk*8")),
                                AssetsTool.getDrawable(mContext, XorDecryptor.decrypt("EQEZCzoUGg9fVAI3DQ0fJgACdVoGBgEBFyYRDl5ZDgQwBgImBRlPSxQNC0oVFxI=", "ghodeyuk*8")))
                        : AssetsTool.getDrawable(mContext, XorDecryptor.decrypt("EQEZCzoUGg9fVAI3DQ0fJgACdVoGBgEBFyYRDl5ZDgQwBgJXBQVN", "ghodeyuk*8"))
        );
    }

    private void scheduleRefresh() {
        // Only this banner's refreshTask is dropped, so at most one refresh is pending from here;
        // other banners and users of the shared handler keep theirs.
        HandlerUtil.getInstance().getHandler().removeCallbacks(refreshTask);
        // Converts the interval to milliseconds, so for example 30 seconds becomes a 30000 ms
        // delay.
        HandlerUtil.getInstance().getHandler().postDelayed(refreshTask, currentRefreshSeconds * 1000);
    }

    // Fetches a new ad when the banner is visible, otherwise checks again in 5 seconds
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            VADLog.d(XorDecryptor.decrypt("JQkBCgALNA9jVRc=", "ghodeyuk*8"), XorDecryptor.decrypt("BQkBCgALVQdFVxdIAi0WOhkEWV0DSFVE", "ghodeyuk*8") + closed + XorDecryptor.decrypt("RwU4DQsdGhxsVwQdHF5F", "ghodeyuk*8") + visible);
            if (closed) {
                VADLog.d(XorDecryptor.decrypt("JQkBCgALNA9jVRc=", "ghodeyuk*8"), XorDecryptor.decrypt("BgxPDRZZFgdFSwIMQ0QWDRobClQIBx8BF1g=", "ghodeyuk*8"));
                return;
            }
            // Report state is cleared before each attempt so the next ad is counted afresh. That
            // includes `visibilityChecked`, through the override below.
            resetReportState();
            // The view must be both on screen and flagged `visible`. When it is, the delay goes
            // back to the full interval for the refresh after this fetch.
            if (CommonHelper.isViewVisible(mContext, container) && visible) {
                currentRefreshSeconds = refreshSeconds;
                fetchAd(3);
            } else {
                // When hidden, no request is made; the task polls again in 5 seconds until the
                // banner shows.
                currentRefreshSeconds = 5;
                scheduleRefresh();
            }
        }
    };

    /**
     * Reports exposure on every pre-draw pass in which the container is shown. Returning true lets
     * the draw go ahead.
     */
    private void registerPreDrawListener() {
        try {
            container.getViewTreeObserver().addOnPreDrawListener(preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    VADLog.i(XorDecryptor.decrypt("JQkBCgALNA9jVRc=", "ghodeyuk*8"), XorDecryptor.decrypt("CAY/FgA9Bwpd", "ghodeyuk*8"));
                    if (container != null && container.isShown()) {
                        VADLog.i(XorDecryptor.decrypt("JQkBCgALNA9jVRc=", "ghodeyuk*8"), XorDecryptor.decrypt("BQkBCgALVRlFVxNIAwUcFgAfCk4ODRhEDApVHUNLDgoDAURY", "ghodeyuk*8"));
                        reportExposure();
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            VADLog.e(XorDecryptor.decrypt("JQkBCgALNA9jVRc=", "ghodeyuk*8"), XorDecryptor.decrypt("CAocARcPEBkKWQNIAAohCxQcCl0fCwoUERAaBQ==", "ghodeyuk*8"), e);
        }
    }

    /**
     * Attaching starts loading, and detaching or tapping close ends the banner through `onClose`.
     */
    private void registerAttachListeners() {
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                VADLog.d(XorDecryptor.decrypt("JQkBCgALNA9jVRc=", "ghodeyuk*8"), XorDecryptor.decrypt("CAY5DQAONB9eWQQACgAxFiICRFwIHw==", "ghodeyuk*8"));
                // A banner already closed stays inert when it is attached again.
                if (closed) {
                    VADLog.d(XorDecryptor.decrypt("JQkBCgALNA9jVRc=", "ghodeyuk*8"), XorDecryptor.decrypt("BgxPDRZZFgdFSwIMQ0QWDRobCl4CHAwMJB1U", "ghodeyuk*8"));
                    return;
                }
                // The listener leaves the window's observer on detach; removing first keeps it
                // registered once.
                v.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                v.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
                // Fetches at once, then replaces any pending refresh with one 5 seconds out. That
                // refresh only fetches if the banner is visible by then.
                fetchAd(3);
                HandlerUtil.getInstance().getHandler().removeCallbacks(refreshTask);
                HandlerUtil.getInstance().getHandler().postDelayed(refreshTask, 5000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                VADLog.d(XorDecryptor.decrypt("JQkBCgALNA9jVRc=", "ghodeyuk*8"), XorDecryptor.decrypt("CAY5DQAOMQ5eWQQACgAjCxoGfVEJDAAT", "ghodeyuk*8"));
                // Without this removal the listener would stay on the old window's observer and
                // keep reporting exposure.
                v.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                onClose(adItem);
            }
        });

        closeArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before `onClose` so that pending refreshes and in-flight loads
                // see it and stop.
                closed = true;
                onClose(adItem);
            }
        });

    }

    /**
     * Sizes the banner from the shorter screen side so it fits in both orientations. Example: a
     * 1080x2340 screen gives width 1080 and height 1080*17/108 = 170 px.
     */
    private void initViews() {

        bannerWidth = Math.min(DeviceInfo.getDeviceWidth(), DeviceInfo.getDeviceHeight());
        bannerHeight = (int) (bannerWidth * 17.0f / 108.0f);

        container = new AdContainerView(mContext);
        container.setOnADWidgetClickListener(this);

        closeIcon = new ImageView(mContext);
        roundImage = new RoundImageView(mContext, DensityUtils.dp2px(mContext, 7.67f));
        titleText = new TextView(mContext);
        descText = new TextView(mContext);
        actionButton = new AdDownloadButton(mContext);
        actionButton.setOnADWidgetClickListener(this);

        mainImage = new AdImageView(mContext);
        mainImage.setOnADWidgetClickListener(this);


        // The banner is centered horizontally when its parent is a RelativeLayout; `fillContainer`
        // can later replace this with MATCH_PARENT.
        RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
        containerLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        container.setLayoutParams(containerLp);
        container.setBackgroundColor(Color.WHITE);

        mainImage.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams mainImageParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainImage.setLayoutParams(mainImageParam);


        closeIcon.setImageBitmap(AssetsTool.getBitmap(mContext, XorDecryptor.decrypt("EQEZCzoUGg9fVAI3DQ0fJgACdVoGBgEBFyYWB0VLAjcNAzoXGhlHWQtGHwoC", "ghodeyuk*8")));
        int iconWidth = DensityUtils.dp2px(mContext, 17.33f);
        RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(iconWidth, iconWidth);
        // Right and bottom padding keep the icon 2dp away from those sides. `setBottomLayout`
        // flips this for a bottom-anchored close area.
        closeIcon.setPadding(0, 0, DensityUtils.dp2px(mContext, 2), DensityUtils.dp2px(mContext, 2));
        closeIcon.setLayoutParams(closeParam);

        closeArea = new LinearLayout(mContext);
        int clickWidth = DensityUtils.dp2px(mContext, 25.995f);
        closeLayoutParams = new RelativeLayout.LayoutParams(clickWidth, clickWidth);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeArea.setLayoutParams(closeLayoutParams);
        closeArea.setGravity(Gravity.TOP);
        closeArea.addView(closeIcon);

        roundImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int imgWidth = DensityUtils.dp2px(mContext, 42.67f);
        RelativeLayout.LayoutParams roundParam = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
        roundParam.addRule(RelativeLayout.CENTER_VERTICAL);
        roundParam.leftMargin = DensityUtils.dp2px(mContext, 20);
        roundImage.setLayoutParams(roundParam);
        roundImage.setId(imageId);

        // Default button background with pressed and normal states. `updateAppButton` replaces it
        // per ad.
        StateListDrawable stateList = new StateListDrawable();
        stateList.addState(new int[]{android.R.attr.state_pressed}, AssetsTool.getDrawable(mContext, XorDecryptor.decrypt("EQEZCzoUGg9fVAI3DQ0fJgACdVoGBgEBFyYWB0NbDDcNAzoJBw5ZSwIMQRQLHg==", "ghodeyuk*8")));
        stateList.addState(new int[]{}, AssetsTool.getDrawable(mContext, XorDecryptor.decrypt("EQEZCzoUGg9fVAI3DQ0fJgACdVoGBgEBFyYWB0NbDDcNAzoXGhlHWQtGHwoC", "ghodeyuk*8")));
        actionButton.setBackgroundDrawable(stateList);

        RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams(DensityUtils.dp2px(mContext, 83.33f),
                DensityUtils.dp2px(mContext, 26.67f));
        buttonParam.addRule(RelativeLayout.CENTER_VERTICAL);
        // The button sits at the right edge, 23.33dp in, and the text views stay to its left
        // through `buttonId`.
        buttonParam.addRule(RelativeLayout.ALIGN_PARENT_END);
        buttonParam.rightMargin = DensityUtils.dp2px(mContext, 23.33f);
        actionButton.setLayoutParams(buttonParam);
        actionButton.setId(buttonId);

        //tag相关
        tagLayout = new LinearLayout(mContext);
        tagLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tagLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        tagLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tagLayout.setLayoutParams(tagLayoutParams);
        // These padding values are raw pixels, unlike the dp-converted sizes used elsewhere.
        tagLayout.setPadding(0, 5, 0, 5);
        tagLayout.setGravity(Gravity.CENTER_VERTICAL);
        tagLayout.setOrientation(LinearLayout.HORIZONTAL);
        tagLayout.setBackgroundColor(Color.parseColor(XorDecryptor.decrypt("RFpZVFVJRVsa", "ghodeyuk*8")));


        titleText.setIncludeFontPadding(false);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.67f);
        titleText.setTextColor(Color.parseColor(XorDecryptor.decrypt("RFtcV1ZKRg==", "ghodeyuk*8")));
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Title and description both lie between the round icon and the button. They are told
        // apart only by their top margins, 11.67dp and 34.33dp.
        titleParam.addRule(RelativeLayout.RIGHT_OF, imageId);
        titleParam.addRule(RelativeLayout.LEFT_OF, buttonId);
        titleParam.leftMargin = DensityUtils.dp2px(mContext, 6.67f);
        titleParam.topMargin = DensityUtils.dp2px(mContext, 11.67f);
        titleText.setLayoutParams(titleParam);
        titleText.setMaxLines(1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);

        descText.setIncludeFontPadding(false);
        descText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.67f);
        descText.setTextColor(Color.parseColor(XorDecryptor.decrypt("RF5ZUlNPQw==", "ghodeyuk*8")));
        RelativeLayout.LayoutParams descParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descParam.addRule(RelativeLayout.RIGHT_OF, imageId);
        descParam.addRule(RelativeLayout.LEFT_OF, buttonId);
        descParam.leftMargin = DensityUtils.dp2px(mContext, 6.67f);
        descParam.topMargin = DensityUtils.dp2px(mContext, 34.33f);
        descText.setLayoutParams(descParam);
        descText.setMaxLines(1);
        descText.setEllipsize(TextUtils.TruncateAt.END);


        // Children added later draw above earlier ones, so the full-size image is added first and
        // stays underneath the close area, icon, button and texts.
        container.addView(mainImage);
        container.addView(closeArea);
        container.addView(roundImage);
        container.addView(actionButton);
        container.addView(titleText);
        container.addView(descText);

        // Stays hidden until the first ad renders, so an empty white box never shows.
        hideAdView();
    }

    /**
     * Material type 20 shows the icon and texts and hides the main image; other types do the
     * reverse. Ad style 6 never shows the action button.
     */
    private void showAdViews() {
        container.setVisibility(View.VISIBLE);
        if (adItem.getMaterialType() == 20) {
            roundImage.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
            descText.setVisibility(View.VISIBLE);
            mainImage.setVisibility(View.GONE);
        } else {
            roundImage.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            descText.setVisibility(View.GONE);
            mainImage.setVisibility(View.VISIBLE);
        }
        if (6 == adItem.getAdStyle()) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
        }
        if (showCloseIcon) {
            closeIcon.setVisibility(View.VISIBLE);
        } else {
            closeIcon.setVisibility(View.GONE);
        }
    }


    private void hideAdView() {
        container.setVisibility(View.GONE);
    }


    private void showImageOnlyLayout() {
        container.setVisibility(View.VISIBLE);
        mainImage.setVisibility(View.VISIBLE);
        if (showCloseIcon) {
            closeIcon.setVisibility(View.VISIBLE);
        } else {
            closeIcon.setVisibility(View.GONE);
        }
        actionButton.setVisibility(View.GONE);
        roundImage.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        descText.setVisibility(View.GONE);
    }

    /**
     * An installed app with a deeplink of status 1 gets the "open" background. An installed app
     * without one gets a separate set, and an uninstalled app gets a third. The rpk check runs
     * afterwards, so a valid rpk deeplink overrides whatever the app branch chose. Ads without app
     * info keep the previous background unless the rpk check applies.
     */
    private void updateAppButton() {
        int materialType = adItem.getMaterialType();
        NormalAppInfo appInfo = adItem.getNormalAppInfo();
        if (appInfo != null) {
            if (CommonHelper.isAppInstalled(mContext, appInfo.getAppPackage())) {
                Deeplink deeplink = adItem.getNormalDeeplink();
                boolean validDeeplink = deeplink != null && 1 == deeplink.getStatus();
                if (validDeeplink) {
                    setButtonBackground(materialType);
                } else {
                    actionButton.setBackgroundDrawable(materialType == 20 ?
                            AssetsTool.getStateListDrawable(mContext, AssetsTool.getDrawable(mContext, XorDecryptor.decrypt("EQEZCzoUGg9fVAI3DQ0fJgACdVoGBgEBFyYaG09WOAoIOwsWBwZLVEkYAQM=", "ghodeyuk*8")),
                                    AssetsTool.getDrawable(mContext, XorDecryptor.decrypt("EQEZCzoUGg9fVAI3DQ0fJgACdVoGBgEBFyYaG09WOAoIOxULEBhZXQNGHwoC", "ghodeyuk*8")))
                            : AssetsTool.getDrawable(mContext, XorDecryptor.decrypt("EQEZCzoUGg9fVAI3DQ0fJgACdVoGBgEBFyYaG09WOAoIShUXEg==", "ghodeyuk*8")));
                }
            } else {
                actionButton.setBackgroundDrawable(materialType == 20 ?
                        AssetsTool.getStateListDrawable(mContext, AssetsTool.getDrawable(mContext, XorDecryptor.decrypt("EQEZCzoUGg9fVAI3DQ0fJgACdVoGBgEBFyYWB0NbDDcNAzoXGhlHWQtGHwoC", "ghodeyuk*8")),
                                AssetsTool.getDrawable(mContext, XorDecryptor.decrypt("EQEZCzoUGg9fVAI3DQ0fJgACdVoGBgEBFyYWB0NbDDcNAzoJBw5ZSwIMQRQLHg==", "ghodeyuk*8")))
                        : AssetsTool.getDrawable(mContext, XorDecryptor.decrypt("EQEZCzoUGg9fVAI3DQ0fJgACdVoGBgEBFyYRBF1WCwcOADobEkVaVgA=", "ghodeyuk*8")));
            }
        }
        Deeplink deeplink = adItem.getRpkDeeplink();
        boolean validDeeplink = deeplink != null && 1 == deeplink.getStatus();
        if (adItem.isRpkAd() && validDeeplink) {
            setButtonBackground(materialType);
        }

    }

    /**
     * Reports against whichever ad is current at the time of the call.
     */
    public void reportError(int type) {
        reportBannerError(adItem, type);
    }

    @Override
    public void onWidgetClick(View view, int downX, int downY, int upX, int upY, boolean isTriggerClick) {
        VADLog.d(XorDecryptor.decrypt("JQkBCgALNA9jVRc=", "ghodeyuk*8"), XorDecryptor.decrypt("BgxPBwkQFgAQ", "ghodeyuk*8") + upX + " " + upY + " " + downX + " " + downY);
        // The last argument is true only when the tap came from the action button. Taps on the
        // image or container pass false.
        onClick(adItem, downX, downY, upX, upY, view instanceof AdDownloadButton);
    }

    public void setVisibilityChecked(boolean visibilityChecked) {
        this.visibilityChecked = visibilityChecked;
    }

    public boolean isVisibilityChecked() {
        return visibilityChecked;
    }

    /**
     * Passes the container's screen corners to `onShow` only when both point arrays have at least
     * x and y. After that, the previous ad is reported closed with reason 5 once. Its mark flag
     * keeps later pre-draw passes from reporting it again.
     */
    public void reportExposure() {
        int[] leftTopPoints = DeviceInfo.getLeftTop(container);
        int[] rightBottomPoints = DeviceInfo.getRightBottom(container);
        if (leftTopPoints != null && leftTopPoints.length > 1
                && rightBottomPoints != null && rightBottomPoints.length > 1) {
            onShow(adItem, leftTopPoints[0], leftTopPoints[1], rightBottomPoints[0], rightBottomPoints[1]);
        }
        if (lastAdItem != null && !lastAdItem.getADMarkInfo().isReportClose()) {
            reportAdClosed(lastAdItem, 5);
            lastAdItem.getADMarkInfo().setReportClose(true);
        }
    }

    @Override
    public void setRefresh(int refreshSeconds) {
        if (refreshSeconds > this.refreshSeconds) {
            this.refreshSeconds = refreshSeconds;
        }
    }

    /**
     * Replaces the fixed width x height params, so the banner takes the parent's full size.
     */
    public void fillContainer() {
        RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(containerLp);
    }

    /**
     * Zero until a loaded ad carries an `AdConfig`; then it holds that config's banner style.
     */
    public int getBannerStyle() {
        return bannerStyle;
    }


    /**
     * Pins the tag to the top-right and the close area to the top-left. New params objects are
     * built and set on the views, so the change takes effect on their next layout.
     */
    public void setTopLayout() {
        tagLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        tagLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        tagLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int clickWidth = DensityUtils.dp2px(mContext, 25.995f);

        closeLayoutParams = new RelativeLayout.LayoutParams(clickWidth, clickWidth);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeArea.setGravity(Gravity.TOP);
        closeIcon.setPadding(0, 0, DensityUtils.dp2px(mContext, 2), DensityUtils.dp2px(mContext, 2));
        tagLayout.setLayoutParams(tagLayoutParams);
        closeArea.setLayoutParams(closeLayoutParams);
    }

    /**
     * Mirror of `setTopLayout` for the bottom edge. The icon's padding moves to top and right so
     * it stays against the bottom-left corner of its touch area.
     */
    public void setBottomLayout() {
        tagLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        tagLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tagLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int clickWidth = DensityUtils.dp2px(mContext, 25.995f);

        closeLayoutParams = new RelativeLayout.LayoutParams(clickWidth, clickWidth);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        closeArea.setGravity(Gravity.BOTTOM);

        closeIcon.setPadding(0, DensityUtils.dp2px(mContext, 2), DensityUtils.dp2px(mContext, 2), 0);
        tagLayout.setLayoutParams(tagLayoutParams);
        closeArea.setLayoutParams(closeLayoutParams);
    }


    /**
     * The failure is reported even after close. Only the error callback and the retry are skipped
     * when closed, so a closed banner stops refreshing here.
     */
    @Override
    public void fetchADFailure(AdError adError) {
        VADLog.i(XorDecryptor.decrypt("JQkBCgALNA9jVRc=", "ghodeyuk*8"), XorDecryptor.decrypt("WlVSAgANFgNrfCEJBggQCxBWFwU=", "ghodeyuk*8"));
        reportAdRequestFailed(adError);
        if (closed) {
            return;
        }
        onError(carryADInfoToADError(adItem, adError));
        scheduleRefresh();
    }

    @Override
    public void fetchADSuccess(List<ADItemData> adData) {
        VADLog.i(XorDecryptor.decrypt("JQkBCgALNA9jVRc=", "ghodeyuk*8"), XorDecryptor.decrypt("WlVSAgANFgNrfDQdDAcACgZWFwU=", "ghodeyuk*8"));
        // An empty or null list is turned into error 108 and goes down the normal failure path.
        if (adData == null || adData.size() == 0) {
            fetchADFailure(new AdError(108, XorDecryptor.decrypt("FQ0cEQkNVQpOGAsBHBBFEAZLRE0LBA==", "ghodeyuk*8")));
            return;
        }
        // Only the first ad in the response is used.
        final ADItemData adItem = adData.get(0);
        fetchADMaterial(adItem, new RequestTaskUtil.ADMaterialsLoadListener() {
            @Override
            public void onFail(AdError adError, long loadTime) {
                fetchADFailure(translateMDLoadAdError(adItem, adError));
            }

            @Override
            public void onSuccess(ADItemData adItemData) {
                // The material load can finish after the user closed the banner, so its result is
                // dropped then.
                if (closed) return;
                // The old ad is saved before being replaced so `reportExposure` can report it
                // closed. The field must be set before `renderAd`, because the rendering helpers
                // read `adItem` rather than their argument.
                lastAdItem = BannerAdView.this.adItem;
                BannerAdView.this.adItem = adItem;
                AdConfig adConfig = BannerAdView.this.adItem.getAdConfig();
                if (adConfig != null) {
                    bannerStyle = adConfig.getBannerStyle();
                }
                reportAdThirdPartyEvent(BannerAdView.this.adItem, Constants.AdEventType.LOADED);
                reportAdRequestSuccess(adItemData);
                notifyLoaded();
                renderAd(adItemData);
                // Each successful load starts the next refresh countdown from
                // `currentRefreshSeconds`.
                scheduleRefresh();
            }
        });
        VADLog.i(XorDecryptor.decrypt("JQkBCgALNA9jVRc=", "ghodeyuk*8"), XorDecryptor.decrypt("DhtPCgAcEUtMXRMLB0QEHVUGS0oMSAMLAhZV", "ghodeyuk*8") + !TextUtils.isEmpty(adItem.getAdLogo()));
        // The ad-mark logo loads alongside the material. Its result is only logged and does not
        // block rendering.
        if (!TextUtils.isEmpty(adItem.getAdLogo())) {
            fetchADMarkLogo(adItem, new RequestTaskUtil.ADMarkLogoLoadListener() {
                @Override
                public void onFail(AdError adError) {
                    VADLog.i(XorDecryptor.decrypt("JQkBCgALNA9jVRc=", "ghodeyuk*8"), XorDecryptor.decrypt("BQkBCgALVQpOGAMHGAoJFhQPClkDSAIFFxJVB0VfCEgJBQwVEA8KXRUaABZFGhoPTxhdSA==", "ghodeyuk*8") + adError.getErrorCode());
                    VADLog.i(XorDecryptor.decrypt("JQkBCgALNA9jVRc=", "ghodeyuk*8"), XorDecryptor.decrypt("BQkBCgALVQpOGAMHGAoJFhQPClkDSAIFFxJVB0VfCEgJBQwVEA8KXRUaABZFFAYMCgJH", "ghodeyuk*8") + adError.getErrorMsg());
                }

                @Override
                public void onSuccess() {
                    VADLog.i(XorDecryptor.decrypt("JQkBCgALNA9jVRc=", "ghodeyuk*8"), XorDecryptor.decrypt("BQkBCgALVQpOGAMHGAoJFhQPClkDSAIFFxJVB0VfCEgcEQYaEBhZ", "ghodeyuk*8"));
                }
            });
        }
    }

    @Override
    public View getView() {
        VADLog.i(XorDecryptor.decrypt("JQkBCgALNA9jVRc=", "ghodeyuk*8"), XorDecryptor.decrypt("AA0bMgwcAkcKSBUNHwUXHFUKTlxHBT0LCg05ClNXEhxPEApZFwpEVgIaTxIMHAI=", "ghodeyuk*8"));
        return container;
    }

    @Override
    public int getAdType() {
        // Fixed type code, the same value passed to every `fetchAd` call in this class.
        return 3;
    }

    @Override
    public void destroy() {
        // The callback is dropped and `closed` set before removal, so the detach listener's
        // `onClose` and any load still pending do nothing further for this banner.
        callback = null;
        closed = true;
        ViewParent parent = container.getParent();
        // Only the banner leaves the host's layout. Its detach closes it again, and that nested
        // destroy finds the removal under way.
        if (parent instanceof ViewGroup && !removing) {
            removing = true;
            ((ViewGroup) parent).removeView(container);
            removing = false;
        }
        // This stops this banner's pending refresh.
        HandlerUtil.getInstance().getHandler().removeCallbacks(refreshTask);
    }

    @Override
    protected void resetReportState() {
        super.resetReportState();
        visibilityChecked = false;
    }
}
