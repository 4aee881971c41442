/*
 * Wraps a BannerAdView in a RelativeLayout and compares the parent container with an expected
 * banner size on the first pre-draw pass where the view is shown. The expected size uses the
 * shorter screen side as full width and 17/108 of that side as height. The view then reads the
 * banner style into refreshState. Style 1 places the banner by the parent's vertical position and,
 * in portrait, fills a near-fitting container, while a size that is far off reports error 1.
 * release removes the listener and destroys the ad.
 */
package com.vivo.ad.banner;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.jj.gedouw.XorDecryptor;
import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.VOpenLog;

public class BannerView extends RelativeLayout {
    private BannerAd ad;
    /**
     * 默认不刷新
     */
    private int refreshState = 0;

    /**
     * 正常view高度 view适配时需要
     */
    private int bannerHeight;

    /**
     * 对应的宽高比 view在适配时需要
     */
    private float aspectRatio;

    private int deviceMinSize;

    /**
     * The ad's visibilityChecked flag is set before the work, so the checks run once per ad.
     * Returning true never cancels the draw.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (ad instanceof BannerAdView) {
                boolean visibilityChecked = ((BannerAdView) ad).isVisibilityChecked();
                boolean shown = isShown();
                if (shown && !visibilityChecked) {
                    ((BannerAdView) ad).setVisibilityChecked(true);
                    updateRefreshState();
                    ViewGroup parent = (ViewGroup) getParent();
                    applyMode(parent);
                    handleViewState(parent);
                }
            }

            return true;
        }
    };

    public BannerView(Activity activity, BannerAdParams params, BannerAdListener callback) {
        super(activity, null, -1);
        deviceMinSize = Math.min(DeviceInfo.getDeviceWidth(), DeviceInfo.getDeviceHeight());
        // For example, a 1080-wide portrait screen gives 1080 * 17 / 108 = 170 pixels, so
        // aspectRatio is 170 / 1080, about 0.157.
        bannerHeight = (int) (deviceMinSize * 17f / 108);
        aspectRatio = (float) bannerHeight / deviceMinSize;

        ad = new BannerAdView(activity, params, callback);
        addView(ad.getView());

        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    /**
     * 应用模式处理
     */
    private void applyMode(ViewGroup parent) {
        if (refreshState == 1) {
            adjustForPosition(parent);
        }
    }

    private void handleViewState(ViewGroup parent) {
        if (ad instanceof BannerAdView) {
            BannerAdView adView = (BannerAdView) ad;
            int state = computeState(parent);
            // State 1 fills the container only in portrait with style 1, and state 0 does nothing.
            if (state == 1) {
                if (refreshState == 1) {
                    if (isPortrait()) {
                        adView.fillContainer();
                    }
                }
            } else if (state == 2) {
                if (refreshState == 1) {
                    VOpenLog.e(XorDecryptor.decrypt("JQkBCgALIwJPTw==", "ghodeyuk*8"),
                            XorDecryptor.decrypt("BQkBCgALkMWT3f7Ai9zontnNz6jvgMjgjfX2hJa5", "ghodeyuk*8"));
                }
                // An oversized deviation is reported as error 1 for any style, but the log line is
                // written only for style 1.
                adView.reportError(1);
            }
        }
    }

    private boolean isPortrait() {
        Configuration configuration = getContext().getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 0: 尺寸无需处理，1: 尺寸偏差在容许范围内，2: 尺寸偏差过大
     */
    private int computeState(ViewGroup parent) {
        int[] rightBottom = DeviceInfo.getRightBottom(parent);
        int[] leftTop = DeviceInfo.getLeftTop(parent);
        // Missing corner coordinates count as an acceptable deviation, not as an error.
        if (leftTop == null || leftTop.length <= 1 || rightBottom == null || rightBottom.length <= 1) {
            return 1;
        }
        // banner宽度
        int bannerWidth = Math.abs(leftTop[0] - rightBottom[0]);
        // banner高度
        int bannerHeight = Math.abs(leftTop[1] - rightBottom[1]);
        if (bannerHeight == 0 || bannerWidth == 0) {
            return 0;
        }
        // 实际高宽比
        float ratio = (float) bannerHeight / (float) bannerWidth;
        // The ratio check allows a relative deviation of 7%. A 1080 x 170 parent gives 0.157 and
        // passes, while 1080 x 200 gives 0.185, which deviates about 15% and returns 2.
        if (ratio != 0 && (Math.abs(ratio - aspectRatio) / ratio) > 0.07) {
            return 2;
        }

        // Each dimension may differ from the expected size by at most half of the measured size. A
        // 500 x 79 parent passes the ratio check but has widthRate 580 / 500 = 1.16 and returns 2.
        float widthRate = Math.abs(bannerWidth - deviceMinSize) / (float) bannerWidth;
        float heightRate = Math.abs(bannerHeight - this.bannerHeight) / (float) bannerHeight;
        if (widthRate > 0.5 || heightRate > 0.5) {
            return 2;
        }
        // Only an exact match returns 0; any other size within tolerance returns 1.
        if (deviceMinSize == bannerWidth && this.bannerHeight == bannerHeight) {
            return 0;
        }

        return 1;
    }

    private void updateRefreshState() {
        if (ad instanceof BannerAdView) {
            this.refreshState = ((BannerAdView) ad).getBannerStyle();
        }
    }

    /**
     * 根据父View在屏幕中的纵向位置调整布局
     *
     * @param parent 包含AdView的父View
     */
    private void adjustForPosition(ViewGroup parent) {
        if (parent == null) {
            return;
        }
        int[] leftTop = DeviceInfo.getLeftTop(parent);
        // The screen's height, so the middle is the vertical one in either orientation.
        int deviceHeight = DeviceInfo.getDeviceHeight();
        if (leftTop == null || leftTop.length <= 1 || deviceHeight <= 0) {
            return;
        }
        // A parent whose top edge lies above the vertical middle of the screen gets the bottom
        // layout, and any other parent gets the top layout. With a height of 2400, a top of 1100
        // picks setBottomLayout and a top of 1300 picks setTopLayout.
        if (leftTop[1] * 2 < deviceHeight) {
            if (ad instanceof BannerAdView) {
                ((BannerAdView) ad).setBottomLayout();
            }
        } else {
            if (ad instanceof BannerAdView) {
                ((BannerAdView) ad).setTopLayout();
            }
        }
    }

    /**
     * Must be called to detach the pre-draw listener; it then destroys the wrapped ad.
     */
    public void release() {
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        ad.destroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Window focus serves as the visibility signal passed to the ad.
        ad.setVisible(hasFocus);

        VADLog.i(XorDecryptor.decrypt("JQkBCgALIwJPTw==", "ghodeyuk*8"),
                XorDecryptor.decrypt("CAY4DQsdGhxsVwQdHCcNGBsMT1xd", "ghodeyuk*8") + hasFocus);
    }

    public void setRefresh(int refresh) {
        ad.setRefresh(refresh);
    }
}
