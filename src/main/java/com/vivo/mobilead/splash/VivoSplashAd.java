/*
 * All of the timing runs on a main-thread handler. loadAd posts a timeout and starts the fetch.
 * The first of the timeout, a fetch or material failure, or loaded material sets settled, and
 * later results are dropped. On success it builds the view, reports the request, load and show,
 * and starts a one-second countdown. dismiss, reached at zero or through the skip control, reports
 * the close and tells the listener; close alone removes the view and stops both timers silently.
 */
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.BaseAd;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.ad.view.AdImageView;
import com.vivo.ad.view.AdWidgetClickListener;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.DeviceInfo;

import java.util.List;

/**
 * A splash ad over the whole activity: loadAd fetches the placement's ad within the params' fetch
 * timeout and shows its picture above the app's title and description, with a skip control that
 * counts down 5 seconds. The listener hears onADPresent, onADClicked, onADDismissed when it ends
 * or is skipped, or onNoAD when there is none in time.
 */
public class VivoSplashAd extends BaseAd {

    private static final int SHOW_SECONDS = 5;

    private final SplashAdListener listener;
    private final SplashAdParams params;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True once the load has ended by show, failure, timeout or close; each result callback checks
     * it first, so the listener hears only one outcome.
     */
    private boolean settled = false;
    private ADItemData item;
    private View splashView;
    private TextView skipView;
    /**
     * Starts at 5 and the label shows "Skip 5"; ticks show 4, 3, 2, 1, and the tick that brings it
     * to 0 dismisses, about 5 seconds after showing.
     */
    private int secondsLeft = SHOW_SECONDS;

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Goes through fetchADFailure, so it is dropped once settled and is otherwise reported
            // as failure 102.
            fetchADFailure(new AdError(102, "no splash ad within " + params.getFetchTimeout() + " ms"));
        }
    };

    private final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                // The tick is not reposted here, and the close inside dismiss removes any pending
                // one.
                dismiss();
            } else {
                skipView.setText("Skip " + secondsLeft);
                handler.postDelayed(this, 1000);
            }
        }
    };

    public VivoSplashAd(Activity activity, SplashAdListener listener, SplashAdParams params) {
        super(activity, params.getPositionId());
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        // Posted before the fetch starts, so a result that arrives during fetchAd finds it already
        // there to remove.
        handler.postDelayed(timeoutTask, params.getFetchTimeout());
        fetchAd(getAdType());
    }

    @Override
    public String getReportAdType() {
        return "2";
    }

    @Override
    public int getAdType() {
        return 2;
    }

    @Override
    public void fetchADSuccess(List<ADItemData> adItems) {
        if (settled) {
            return;
        }
        if (adItems == null || adItems.isEmpty()) {
            fetchADFailure(new AdError(108, "no splash ad"));
            return;
        }
        // Only the first ad of the list is used.
        final ADItemData adItem = adItems.get(0);
        fetchADMaterial(adItem, new RequestTaskUtil.ADMaterialsLoadListener() {
            @Override
            public void onSuccess(ADItemData adItemData) {
                // Material may finish after the timeout has fired; this check keeps a late splash
                // from appearing after onNoAD.
                if (!settled) {
                    settled = true;
                    handler.removeCallbacks(timeoutTask);
                    show(adItemData);
                }
            }

            @Override
            public void onFail(AdError adError, long loadMillis) {
                // Material failure also goes through fetchADFailure, so it is dropped if the
                // timeout already settled the load.
                fetchADFailure(translateMDLoadAdError(adItem, adError));
            }
        });
    }

    @Override
    public void fetchADFailure(AdError adError) {
        if (settled) {
            return;
        }
        settled = true;
        handler.removeCallbacks(timeoutTask);
        // Runs at most once per load, because settled is set just above.
        reportAdRequestFailed(adError);
        listener.onNoAD(adError);
    }

    private void show(final ADItemData adItem) {
        item = adItem;
        reportAdRequestSuccess(adItem);
        reportAdThirdPartyEvent(adItem, Constants.AdEventType.LOADED);
        final FrameLayout root = new FrameLayout(mContext);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout column = new LinearLayout(mContext);
        column.setOrientation(LinearLayout.VERTICAL);
        AdImageView image = new AdImageView(mContext);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Looks up the ad's first image URL in MaterialHelper; if there is no entry, null is set
        // and the view shows no picture.
        image.setImageBitmap(MaterialHelper.from().getBitmap(adItem.getAdMaterial().getImageUrls().get(0)));
        image.setOnADWidgetClickListener(new AdWidgetClickListener() {
            @Override
            public void onWidgetClick(View view, int downX, int downY, int upX, int upY, boolean isTriggerClick) {
                dealClick(item, false);
                // Each click is reported with the down and up points that the view recorded; -999
                // fills the four place values, which a click does not carry.
                reportAdClick(item, false, downX, downY, upX, upY);
                reportAdThirdPartyEvent(item, Constants.AdEventType.CLICK, downX, downY, upX, upY,
                        -999, -999, -999, -999);
                listener.onADClicked();
            }
        });
        // A height of 0 with weight 1 gives the picture all the height that the app bar leaves.
        column.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Portrait puts the app's title above its description; landscape puts them side by side.
        LinearLayout appBar = new LinearLayout(mContext);
        appBar.setOrientation(params.getSplashOrientation() == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        appBar.setGravity(Gravity.CENTER);
        // A single 12 dp padding, in pixels, is shared by the app bar and by the skip label, which
        // uses half of it vertically.
        int padding = DensityUtils.dp2px(mContext, 12);
        appBar.setPadding(padding, padding, padding, padding);
        appBar.addView(text(params.getAppTitle(), 20, Color.parseColor("#222222")));
        appBar.addView(text(params.getAppDesc(), 14, Color.parseColor("#666666")));
        column.addView(appBar);
        root.addView(column);
        skipView = text("Skip " + secondsLeft, 14, Color.WHITE);
        skipView.setBackgroundColor(Color.parseColor("#99000000"));
        skipView.setPadding(padding, padding / 2, padding, padding / 2);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(skipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // A non-null splashView marks the splash as shown; dismiss returns at once while it is
        // null, so a skip tap after close reports nothing.
        splashView = root;
        mContext.addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The show is reported with the splash's place on screen once it is laid out.
        root.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed at once so the show is reported on the first draw only, not on every
                // frame.
                root.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] leftTop = DeviceInfo.getLeftTop(root);
                reportAdShow(adItem, leftTop[0], leftTop[1], root.getWidth(), root.getHeight());
                reportAdThirdPartyEvent(adItem, Constants.AdEventType.SHOW, -999, -999, -999, -999,
                        leftTop[0], leftTop[1], root.getWidth(), root.getHeight());
                return true;
            }
        });
        listener.onADPresent();
        // The first tick comes one second after showing, so "Skip 5" stays up for a full second.
        handler.postDelayed(tickTask, 1000);
    }

    private TextView text(String value, int sizeSp, int color) {
        TextView view = new TextView(mContext);
        view.setText(value);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private void dismiss() {
        if (splashView == null) {
            return;
        }
        // close runs first, so both timers stop and settled is set before the close is reported
        // and onADDismissed is heard.
        close();
        reportAdClosed(item, 1);
        listener.onADDismissed();
    }

    /**
     * Removes the splash and stops its timers; the listener hears nothing more.
     */
    public void close() {
        settled = true;
        handler.removeCallbacks(timeoutTask);
        handler.removeCallbacks(tickTask);
        if (splashView != null && splashView.getParent() instanceof ViewGroup) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
        }
        splashView = null;
    }
}
