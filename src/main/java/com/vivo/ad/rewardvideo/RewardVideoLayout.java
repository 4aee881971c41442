/*
 * Runs a full-screen reward video ad. It builds the player view with a close countdown and an ad
 * tag, then turns the player's callbacks into numbered messages on a main-looper Handler. That
 * Handler shows the controls, runs a once-per-second progress tick, decides when closing is
 * allowed and forwards events to a VideoEventListener. Callers set the listener, call setVideoData
 * to start playback, and may add a floating card, an ad-warning button or an end card inside the
 * player view. Closing either stops playback and reports a seek position, or pauses and opens an
 * exit dialog. Every click report carries the last touch-up coordinates recorded in
 * dispatchTouchEvent.
 */
package com.vivo.ad.rewardvideo;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jj.gedouw.XorDecryptor;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.listener.IGoWhereListener;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.ViewUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Registered in initViews as the player's VideoPlayCallback; the onVideo* callbacks do little
 * themselves and pass the view work to handler, which runs it on the main looper.
 */
public class RewardVideoLayout extends RelativeLayout implements VideoPlayCallback {

    /**
     * Edge length in pixels of the square volume button, 33 dp converted once in initSizes.
     */
    private int ctrlSize;

    /**
     * Parent of nearly all ad UI: the tag layout, close countdown, volume button, warning button,
     * floating card and end cards are added to this view rather than to the layout itself; only
     * the dialogs are added to the layout.
     */
    private BaseVideoView videoView;
    private LinearLayout tagLayout;
    private FocusableImageView volumeView;
    /**
     * Shows the remaining seconds and, once showCloseButton enables it, a close button. Its
     * remaining length is also used to compute the seek position sent when playback is closed
     * early.
     */
    private SkipCountdownView closeView;
    private TouchTrackingButton adWarningView;

    private FloatingCardView floatingCardView;

    /**
     * Shared by the exit dialog and the intermediate dialog. Each show method refuses to open a
     * dialog while either intermediateShown or intermediateActive is set.
     */
    private IntermediateDialog intermediateDialog;

    private VideoEventListener videoEventListener;

    private EndCardView endCardView;

    /**
     * 中间页面对话框的大小
     */
    private int dialogWidth;
    /**
     * Filled in initSizes with 320 x 165 dp converted to pixels.
     */
    private int dialogHeight;

    // The player starts at volume 0 (see ExoVideoView), so the layout starts muted.
    private boolean muted = true;
    /**
     * Set only by showExitDialog and cleared by that dialog's buttons; while it is true, a resume
     * message pauses the video again at once.
     */
    private boolean intermediateShowing = false; // 是否正在显示退出对话框
    /**
     * When true, showControls enables the close button as soon as the video is prepared, and
     * closeVideo stops playback and reports the seek position instead of opening the exit dialog.
     */
    private boolean autoPlay = false; // 是否自动播放，如果自动播放，则不显示插屏提示
    private boolean autoClose = true;

    /**
     * Raw screen and view-relative coordinates of the most recent ACTION_UP, stored by
     * dispatchTouchEvent and passed to every click callback; they stay 0 until the first tap.
     */
    private int touchRawX;
    private int touchRawY;
    private int touchX;
    private int touchY;

    /**
     * 时长
     */
    private int duration;

    /**
     * 已经播放的时长
     */
    private volatile int elapsedMs = 0;

    /**
     * Set when onVideoError sees extra code 99. After that, closeVideo and pauseVideo report
     * onFinished and return, and the polling executor in startProgressTimer shuts down. It is
     * volatile because that executor reads it from its own thread.
     */
    private volatile boolean finished = false;

    // Set while the layout is out of its window after having been in one.
    private volatile boolean detached = false;

    /**
     * 是否已经显示了退出对话框
     */
    private boolean intermediateShown = false;

    // 是否正在显示中间页对话框
    private boolean intermediateActive = false;

    /**
     * 多少时显示关闭按钮
     */
    private int closeThresholdPercent = FPSetting.getInstance().getVideoIntConfigValue(XorDecryptor.decrypt("LC02OzU1NDJ6fTUrKioxOjkkeX0lPCE=", "ghodeyuk*8"), 80);
    /**
     * Ad that supplies the logo, text and tag for the top-left tag layout; when it is null,
     * initViews adds no tag.
     */
    private ADItemData adData;

    /**
     * 多少秒之后才允许关闭视频
     */
    private int closeDelaySeconds = FPSetting.getInstance().getVideoIntConfigValue(XorDecryptor.decrypt("LC02OzMwMS5ldCgpKycpNiYuaGwp", "ghodeyuk*8"), 5);

    /**
     * Builds the whole view tree at once, so the player view and close control exist before
     * setVideoData or any show method runs; adData is stored first because initViews reads it for
     * the tag layout.
     */
    public RewardVideoLayout(Context context, AttributeSet attrs, int defStyleAttr, ADItemData selectedADItemData) {
        super(context, attrs, defStyleAttr);
        adData = selectedADItemData;
        initSizes();
        initViews();
    }

    public RewardVideoLayout(Context context, AttributeSet attrs, ADItemData selectedADItemData) {
        this(context, attrs, 0, selectedADItemData);
    }

    public RewardVideoLayout(Context context, ADItemData selectedADItemData) {
        this(context, null, selectedADItemData);
    }

    /**
     * Ticks once per second on the main looper while playback runs. Each tick sends a case 2
     * message with the player position and the elapsed time before that tick, so the first tick
     * carries 0 and the seventh carries 6000.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any pending copy first, so if onVideoStart posts the runnable twice, the ticks
            // do not run twice per second.
            handler.removeCallbacks(progressRunnable);
            Message message = handler.obtainMessage();
            message.what = 2;
            message.arg1 = videoView == null ? 0 : videoView.getCurrentPosition();
            message.arg2 = elapsedMs;
            // elapsedMs counts ticks, not player time, so it keeps growing while the player is
            // stuck at position 0; nothing else in this class changes it.
            elapsedMs += 1000;
            handler.sendMessage(message);
            // Reschedules itself; it stops only when removeCallbacks(progressRunnable) runs on the
            // pause, close, error or completion path.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Bound to the main looper, so every view change runs on the UI thread whatever thread sent
     * the message. Codes: 0 prepared, 1 progress report, 2 one-second tick, 3 pause, 4 resume, 5
     * stop with seek report, 6 completion, 7 error, 8 show close button, 9 intermediate page
     * closed.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 视频准备完成，显示控件
                    showControls();
                    updateVideoLength(msg.arg1);
                    break;
                case 1: // 通知当前播放位置
                    if (videoEventListener != null) {
                        videoEventListener.onProgress(videoView != null ? videoView.getCurrentPosition() : 0);
                    }
                    break;
                case 2: // 更新进度信息
                    // With no known duration the percentage rule cannot run, so a time rule
                    // enables closing instead. With closeDelaySeconds 5, arg2 first exceeds 5000
                    // on the tick carrying 6000, about six seconds after the first tick.
                    if (duration == 0 && msg.arg2 > closeDelaySeconds * 1000) {
                        VADLog.e(XorDecryptor.decrypt("Kg0LDQQpGQpTXRU=", "ghodeyuk*8"), XorDecryptor.decrypt("KixV", "ghodeyuk*8") + duration
                                + XorDecryptor.decrypt("ChsISgQLElkQAg==", "ghodeyuk*8") + msg.arg2 + XorDecryptor.decrypt("BAQAFwA1GgpOAl0=", "ghodeyuk*8") + closeDelaySeconds);
                        // The close view can still be GONE here because the prepared message has
                        // not been handled, so it is made visible as well as enabled.
                        closeView.setVisibility(VISIBLE);
                        showCloseButton();
                    }
                    // Stops here so the percentage below never divides by a zero duration.
                    if (duration == 0) return;
                    // Adds one second of look-ahead. With duration 30000 and threshold 80,
                    // position 23000 gives 24000/30000 = 0.8, which is not enough, while 23500
                    // gives about 0.817 and enables the close button.
                    if ((msg.arg1 + 1000f) / duration > closeThresholdPercent / 100f) {
                        showCloseButton();
                    }
                    updateVideoLength(msg.arg1);
                    break;
                case 3: // 暂停
                    handler.removeCallbacks(progressRunnable);
                    // The tick is removed first so the countdown freezes while the video is
                    // paused; onVideoStart posts it again.
                    videoView.pause();
                    break;
                case 4: // 恢复
                    videoView.resume();
                    // While the exit dialog is up, any resume request leaves the video paused. The
                    // dialog's continue button clears intermediateShowing before sending 4, so
                    // that resume takes effect.
                    if (intermediateShowing) {
                        this.sendEmptyMessage(3);
                    }
                    break;
                case 5: // 关闭
                    handler.removeCallbacks(progressRunnable);
                    videoView.stop();
                    if (videoEventListener != null) {
                        // arg1 is the seek position the sender computed as duration minus the
                        // remaining countdown seconds times 1000.
                        videoEventListener.onSeek(msg.arg1);
                    }
                    break;
                case 6:
                    videoView.stop();
                    if (videoEventListener != null) {
                        // Reports the full duration as the played time.
                        videoEventListener.onReplay(duration);
                    }
                    break;
                case 7: // 出错
                    // An error makes the close control visible and enabled as well as stopping the
                    // player, so the ad can still be dismissed.
                    closeView.setVisibility(VISIBLE);
                    showCloseButton();
                    videoView.stop();
                    if (videoEventListener != null) {
                        videoEventListener.onError((String) msg.obj);
                    }
                    break;
                case 8:
                    showCloseButton();
                    break;
                case 9: // 中间页已关闭
                    if (videoEventListener != null) {
                        videoEventListener.onIntermediateClosed();
                    }
                    break;
            }
        }
    };

    /**
     * 更新视频剩余时间
     */
    private void updateVideoLength(int currentPos) {
        // Whole seconds left, truncated by integer division; for example, duration 15000 at
        // position 3400 shows 11.
        closeView.setVideoLength((duration - currentPos) / 1000);
    }

    /**
     * 显示中间页面对话框
     *
     * @param adWarning 继续按钮的文案
     */
    private void showIntermediateDialog(String adWarning, IGoWhereListener goWhereListener) {
        // Creates a new dialog on each call and stores it in the shared field. The caller,
        // showIntermediate, has already disabled the controls and set intermediateActive.
        intermediateDialog = new IntermediateDialog(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dialogWidth, dialogHeight);
        layoutParams.addRule(CENTER_IN_PARENT);

        intermediateDialog.setText(XorDecryptor.decrypt("j8/pjcfoncyo3/vjisrpn/37zKDIjf/CgsLSjJGV", "ghodeyuk*8"));
        intermediateDialog.setCloseButtonText(XorDecryptor.decrypt("gu3cjfLUncys0cX5", "ghodeyuk*8"));
        intermediateDialog.setContinueButtonTextColor(XorDecryptor.decrypt("RF9aIVFBMA==", "ghodeyuk*8"));
        intermediateDialog.setContinueButtonText(adWarning);
        intermediateDialog.setCloseButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the active flag, reports onIntermediateClosed through message 9, then
                // passes the last touch position to goWhereListener.
                intermediateActive = false;
                notifyDialogDismissed();
                if (goWhereListener != null) {
                    goWhereListener.closeButton(touchRawX, touchRawY, touchX, touchY);
                }
            }
        });
        intermediateDialog.setContinueButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                intermediateActive = false;
                // Removes the dialog and enables the controls again before handing the last touch
                // position to goWhereListener; intermediateShown is not changed here.
                removeView(intermediateDialog);
                setIntermediate(true);
                if (goWhereListener != null) {
                    goWhereListener.continueButton(touchRawX, touchRawY, touchX, touchY);
                }
            }
        });
        addView(intermediateDialog, layoutParams);
    }

    private void initSizes() {
        // Converts each size from dp to pixels once, when the layout is built.
        ctrlSize = DensityUtils.dp2px(getContext(), 33);
        dialogHeight = DensityUtils.dp2px(getContext(), 165);
        dialogWidth = DensityUtils.dp2px(getContext(), 320);
    }

    private void initViews() {
        LayoutParams videoLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(videoLayoutParams);
        setBackgroundColor(Color.BLACK);

        // 无法创建ExoPlayer播放器时使用系统播放器
        try {
            // Either player is created on the application context. The rest of the class uses it
            // only as a BaseVideoView, except the volume toggle, which changes the volume only
            // when the player is an ExoVideoView.
            videoView = new ExoVideoView(getContext().getApplicationContext());
        } catch (Exception e) {
            videoView = new SystemVideoView(getContext().getApplicationContext());
        }
        // Registers this layout for the onVideo* callbacks before any source is set.
        videoView.setVideoPlayCallBack(this);
        videoView.setLayoutParams(videoLayoutParams);
        videoView.setId(ViewUtils.generateViewId());
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps count as ad-area clicks only while the video is playing; the coordinates
                // are the ones dispatchTouchEvent stored for this tap.
                if (videoView.isPlaying()) {
                    videoEventListener.onAreaClick(touchRawX, touchRawY, touchX, touchY);
                }
            }
        });

        addView(videoView);

        // adLogo layout
        int margin = DensityUtils.dp2px(getContext(), 15);
        tagLayout = new LinearLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_TOP);
        params.addRule(ALIGN_PARENT_LEFT);
        params.leftMargin = DensityUtils.dp2px(getContext(), 20);
        params.topMargin = DensityUtils.dp2px(getContext(), 20);
        tagLayout.setLayoutParams(params);
        tagLayout.setPadding(0, 5, 0, 5);
        tagLayout.setGravity(Gravity.CENTER_VERTICAL);
        tagLayout.setOrientation(LinearLayout.HORIZONTAL);
        tagLayout.setBackgroundColor(Color.parseColor(XorDecryptor.decrypt("RFpZVFVJRVsa", "ghodeyuk*8")));
        // The tag layout is added only when the helper reports that it filled the container. It
        // starts GONE and showControls reveals it once the video is prepared.
        if (adData != null && ViewUtils.isAddTagToContainer(getContext(), adData.getAdLogo(), adData.getAdText(), adData.getTag(), tagLayout, 15)) {
            tagLayout.setVisibility(GONE);
            if (tagLayout != null) {
                videoView.removeView(tagLayout);
            }
            videoView.addView(tagLayout);
        }

        //add closeView
        LayoutParams closeViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeView = new SkipCountdownView(getContext());
        closeView.setId(ViewUtils.generateViewId());
        closeViewParams.addRule(ALIGN_PARENT_TOP);
        closeViewParams.addRule(ALIGN_PARENT_RIGHT);
        closeViewParams.setMargins(0, margin, margin, 0);
        closeView.setLayoutParams(closeViewParams);
        // Stays hidden, with no close button, until the video is prepared, a progress tick allows
        // closing, or an error occurs.
        closeView.setVisibility(GONE);
        closeView.setShowCloseButton(false);
        closeView.setOnCloseClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeVideo();
            }
        });
        videoView.addView(closeView);
    }

    /**
     * Creates a new volume button on each call; the caller positions it and adds it. A click flips
     * muted: from unmuted it shows one icon and sets volume 0, otherwise it shows the other icon
     * and sets volume 1. The icon and flag change for either player, but the volume changes only
     * on ExoVideoView.
     */
    private void initVolumeView() {
        volumeView = new FocusableImageView(getContext());
        volumeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VADLog.e(XorDecryptor.decrypt("Kg0LDQQpGQpTXRU=", "ghodeyuk*8"), XorDecryptor.decrypt("Dhs8DQsaEEsXGA==", "ghodeyuk*8") + muted);
                if (!muted) {
                    volumeView.setImageBitmap(AssetsTool.getBitmap(getContext(), XorDecryptor.decrypt("Bg4EOwYNBwd1VRIcCkoVFxI=", "ghodeyuk*8")));
                    if (videoView instanceof ExoVideoView) {
                        ExoVideoView exoVideoView = (ExoVideoView) videoView;
                        exoVideoView.getPlayer().setVolume(0);
                    }
                } else {
                    volumeView.setImageBitmap(AssetsTool.getBitmap(getContext(), XorDecryptor.decrypt("Bg4EOwYNBwd1TggEMBYACgAGTxYXBgg=", "ghodeyuk*8")));
                    if (videoView instanceof ExoVideoView) {
                        ExoVideoView exoVideoView = (ExoVideoView) videoView;
                        exoVideoView.getPlayer().setVolume(1);
                    }
                }
                muted = !muted;
            }
        });
        volumeView.setId(ViewUtils.generateViewId());
    }

    private void removeControlViews() {
        // Only detaches these views from the player view; the fields keep their references, so
        // later setEnabled and setVisibility calls still reach them.
        if (volumeView != null) videoView.removeView(volumeView);
        if (adWarningView != null) videoView.removeView(adWarningView);
        if (floatingCardView != null) videoView.removeView(floatingCardView);
    }

    private void removeEndCard() {
        if (endCardView != null) {
            videoView.removeView(endCardView.getView());
        }
    }

    /**
     * Used by showScoreEndCard to choose between the landscape and portrait card layouts.
     */
    private boolean isLandscape() {
        //检测设备方向
        Configuration configuration = getContext().getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }


    private void startProgressTimer() {
        // Each call creates its own executor. It polls every 100 ms off the main thread and shuts
        // down after the first positive position, so onPlayStart fires once per call and runs on
        // that background thread. It also shuts down once the video has failed, or when the layout
        // leaves the window.
        final ScheduledExecutorService exec = Executors.newScheduledThreadPool(1);
        exec.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                int position = videoView == null ? 0 : videoView.getCurrentPosition();
                VADLog.d(XorDecryptor.decrypt("Kg0LDQQpGQpTXRU=", "ghodeyuk*8"), XorDecryptor.decrypt("BAAKBw48DRtFSxIaCjAECh5LEFEUOAMFHBAbDAoCXVI=", "ghodeyuk*8") + position);
                if (position > 0) {
                    videoEventListener.onPlayStart();
                    exec.shutdown();
                } else if (finished || detached) {
                    exec.shutdown();
                }
            }
        }, 0, 100, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cleared on reattach, so an executor started afterwards keeps polling instead of shutting
        // down on its first empty read.
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Lets any running start-poll executor shut down on its next 100 ms tick if it has not yet
        // seen a positive position.
        detached = true;
    }

    /**
     * Same seek computation as the autoPlay branch of closeVideo: with duration 30000 and 6
     * seconds left on the countdown, it reports 24000. The exit dialog's close button uses it.
     */
    private void sendProgressMessage() {
        int current = closeView.getCurrentLength();
        Message message = handler.obtainMessage();
        message.what = 5;
        message.arg1 = duration - current * 1000;
        handler.sendMessage(message);
    }

    /**
     * false disables the card, close, volume and warning controls while a dialog is up; true
     * enables them again. Each control is null-checked because most are created only by the show
     * methods.
     */
    private void setIntermediate(boolean value) {
        if (floatingCardView != null)
            floatingCardView.setEnabled(value);
        if (closeView != null) closeView.setEnabled(value);
        if (volumeView != null) volumeView.setEnabled(value);
        if (adWarningView != null) adWarningView.setEnabled(value);
    }

    /**
     * 通知中间页已关闭
     */
    private void notifyDialogDismissed() {
        // Goes through handler, so onIntermediateClosed runs on the main looper after the click
        // handler returns.
        Message message = handler.obtainMessage();
        message.what = 9;
        handler.sendMessage(message);
    }

    /**
     * Reveals only the controls that exist when the prepared message is handled. A volume or
     * warning button added later by showAdWarning is created GONE, and nothing else makes it
     * visible.
     */
    private void showControls() {
        if (tagLayout != null) {
            tagLayout.setVisibility(VISIBLE);
        }
        if (volumeView != null) volumeView.setVisibility(VISIBLE);
        if (closeView != null) {
            closeView.setVisibility(VISIBLE);
        }
        if (adWarningView != null) adWarningView.setVisibility(VISIBLE);
        if (floatingCardView != null) floatingCardView.setVisibility(VISIBLE);
        // With autoPlay, closing is allowed from the start instead of waiting for the duration
        // percentage or time rule.
        if (autoPlay) showCloseButton();
    }

    @Override
    public void onVideoError(int what, int extra, String msg) {
        VADLog.d(XorDecryptor.decrypt("Kg0LDQQpGQpTXRU=", "ghodeyuk*8"), XorDecryptor.decrypt("Kg0LDQQpGQpTXRVIAAogCwcEWAJHHwcFEUQ=", "ghodeyuk*8") + what + XorDecryptor.decrypt("S0gKHBELFFY=", "ghodeyuk*8") + extra + XorDecryptor.decrypt("S0gCFwJE", "ghodeyuk*8") + msg);
        // The tick is removed before the message is posted, so no later tick changes the close
        // state after the error.
        handler.removeCallbacks(progressRunnable);
        Message message = handler.obtainMessage();
        message.what = 7;
        // The error codes and text are joined into one string, which case 7 passes to onError.
        message.obj = what + XorDecryptor.decrypt("XQ==", "ghodeyuk*8") + extra + XorDecryptor.decrypt("XQ==", "ghodeyuk*8") + msg;
        // Code 99 marks the ad as finished, which makes closeVideo and pauseVideo report
        // onFinished and stops the start-poll executor.
        if (extra == 99) {
            finished = true;
        }
        handler.sendMessage(message);
    }

    /**
     * Replaces any previous end card with an app-style card that fills the player view. Its button
     * reports onEndCardClick with allClick true, type 4 and click state 2. When allClick is set, a
     * tap anywhere on the card reports isClose, type 4 and state 1. The card's close button only
     * clears intermediateActive and posts message 9.
     */
    public void showAppEndCard(Bitmap bg, Bitmap icon, String title, String desc, String btnText, String adLogo, String adText, String tag, boolean allClick, boolean isClose) {
        removeEndCard();

        endCardView = new AppEndCardView(getContext());
        //设置背景
        if (bg != null) {
            endCardView.setBg(bg);
        }
        //设置图标
        endCardView.setIcon(icon);
        //设置标题
        endCardView.setTitle(title);
        //设置描述文案
        endCardView.setDesc(desc);
        //设置按钮文案
        endCardView.setBtnText(btnText);
        //初始化ad标识
        ViewUtils.isAddTagToContainer(getContext(), adLogo, adText, tag, endCardView.getAdTagView());
        //设置点击效果
        endCardView.setBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoEventListener != null) {
                    videoEventListener.onEndCardClick(touchRawX, touchRawY, touchX, touchY, true, 4, 2);
                }
            }
        });

        //如果是全部点击
        if (allClick) {
            endCardView.getView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (videoEventListener != null) {
                        videoEventListener.onEndCardClick(touchRawX, touchRawY, touchX, touchY, isClose, 4, 1);
                    }
                }
            });
        }

        endCardView.setCloseClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                intermediateActive = false;
                notifyDialogDismissed();
            }
        });

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoView.addView(endCardView.getView(), layoutParams);
    }

    /**
     * Follows the same flow and click reports as showAppEndCard, but the card layout follows the
     * current orientation and can show a rating; a score of exactly -1 hides the rating area and
     * skips the download count.
     */
    public void showScoreEndCard(Bitmap bg, Bitmap icon, String title, String desc, float score, String downloadCount, String btnText, String adLogo, String adText, String tag, boolean allClick, boolean isClose) {
        removeEndCard();

        endCardView = isLandscape() ? new LandscapeEndCardView(getContext()) : new PortraitEndCardView(getContext());

        //设置背景
        endCardView.setBg(bg);
        //初始化ad标识
        ViewUtils.isAddTagToContainer(getContext(), adLogo, adText, tag, endCardView.getAdTagView());
        //设置图标
        endCardView.setIcon(icon);
        //设置标题
        endCardView.setTitle(title);
        //设置描述文案
        endCardView.setDesc(desc);
        //设置评分
        if (score == -1f) {
            endCardView.setScoreState(false);
        } else {
            endCardView.setScoreState(true);
            endCardView.setScore(score);
            endCardView.setDownloadCount(downloadCount);
        }
        //设置按钮文案
        endCardView.setBtnText(btnText);
        //设置按钮点击事件
        endCardView.setBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoEventListener != null) {
                    videoEventListener.onEndCardClick(touchRawX, touchRawY, touchX, touchY, true, 4, 2);
                }
            }
        });

        if (allClick) {
            endCardView.getView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (videoEventListener != null) {
                        videoEventListener.onEndCardClick(touchRawX, touchRawY, touchX, touchY, isClose, 4, 1);
                    }
                }
            });
        }

        //设置关闭按钮点击
        endCardView.setCloseClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                intermediateActive = false;
                notifyDialogDismissed();
            }
        });

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoView.addView(endCardView.getView(), layoutParams);
    }

    /**
     * Removes the earlier volume, warning and card views and adds a bottom-aligned card in the
     * player view, with a new volume button above it on the left. A button tap reports allClick
     * true, type 1 and state 2; when allClick is set, a tap on the whole card reports isClose,
     * type 1 and state 1.
     */
    public void showFloatingCard(Bitmap icon, String title, String desc, String btnText, boolean allClick, boolean isClose) {
        removeControlViews();
        int margin = DensityUtils.dp2px(getContext(), 15);
        LayoutParams floatingCardLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        Context context = getContext();
        //背景
        floatingCardView = new FloatingCardView(getContext());
        int padding10 = DensityUtils.dp2px(context, 10);
        int padding12 = DensityUtils.dp2px(context, 12);
        //Padding
        floatingCardView.setPadding(padding12, padding10, padding10, padding10);
        //ID
        floatingCardView.setId(ViewUtils.generateViewId());
        //Icon
        floatingCardView.setIcon(icon);
        //标题
        floatingCardView.setTitle(title);
        //描述
        floatingCardView.setDesc(desc);
        //按钮文案
        floatingCardView.setBtnText(btnText);
        //按钮点击事件
        floatingCardView.setBtnClick(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoEventListener != null) {
                    videoEventListener.onEndCardClick(touchRawX, touchRawY, touchX, touchY, true, 1, 2);
                }
            }
        });
        //如果是全部点击
        if (allClick) {
            floatingCardView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoEventListener != null) {
                        videoEventListener.onEndCardClick(touchRawX, touchRawY, touchX, touchY, isClose, 1, 1);
                    }
                }
            });
        }

        floatingCardLayoutParam.addRule(ALIGN_PARENT_BOTTOM);
        videoView.addView(floatingCardView, floatingCardLayoutParam);

        initVolumeView();
        LayoutParams ctrlViewParams = new LayoutParams(ctrlSize, ctrlSize);
        ctrlViewParams.setMargins(margin, 0, 0, margin);
        // The ABOVE rule needs the card's id, so setId must have run before this rule is built.
        ctrlViewParams.addRule(ABOVE, floatingCardView.getId());
        ctrlViewParams.addRule(ALIGN_PARENT_LEFT);
        volumeView.setLayoutParams(ctrlViewParams);
        videoView.addView(volumeView);
    }

    /**
     * 显示广告提示按钮
     *
     * @param adWarning 按钮文案
     */
    public void showAdWarning(String adWarning) {
        removeControlViews();

        int margin = DensityUtils.dp2px(getContext(), 15);

        initVolumeView();
        LayoutParams ctrlViewParams = new LayoutParams(ctrlSize, ctrlSize);
        ctrlViewParams.addRule(ALIGN_PARENT_BOTTOM);
        ctrlViewParams.addRule(ALIGN_PARENT_LEFT);
        ctrlViewParams.setMargins(margin, 0, 0, margin);
        volumeView.setLayoutParams(ctrlViewParams);
        volumeView.setVisibility(GONE);
        videoView.addView(volumeView);

        adWarningView = new TouchTrackingButton(getContext());
        adWarningView.setId(ViewUtils.generateViewId());
        LayoutParams adparams = new LayoutParams(DensityUtils.dp2px(getContext(), 100), DensityUtils.dp2px(getContext(), 36));
        adparams.addRule(ALIGN_PARENT_RIGHT);
        adparams.addRule(ALIGN_PARENT_BOTTOM);
        adparams.setMargins(0, 0, margin, margin);
        adWarningView.setLayoutParams(adparams);
        adWarningView.setVisibility(GONE);
        adWarningView.setOnPositionClickListener(new TouchTrackingButton.OnPositionClickListener() {
            @Override
            public void onPositionClick(int rawX, int rawY, int realX, int realY) {
                if (videoEventListener != null) {
                    // Reports the coordinates stored by dispatchTouchEvent, not the ones the
                    // button passes in, with allClick true, type 1 and state 2.
                    videoEventListener.onEndCardClick(touchRawX, touchRawY, touchX, touchY, true, 1, 2);
                }
            }
        });
        adWarningView.setText(adWarning);
        videoView.addView(adWarningView);
    }

    /**
     * 显示中间页对话框
     */
    public void showIntermediate(String adWarning, IGoWhereListener goWhereListener) {
        // Does nothing while either dialog flag is set, so repeated calls do not stack dialogs.
        if (!intermediateShown && !intermediateActive) {
            setIntermediate(false);
            intermediateActive = true;
            showIntermediateDialog(adWarning, goWhereListener);
        }
    }

    /**
     * closeBtnType must not be null because equals is called on it. Set the listener first,
     * because setVideoSource reports a bad source only to a listener that is already set.
     */
    public void setVideoData(String source, String closeBtnType, boolean autoPlay) {
        this.autoPlay = autoPlay;
        this.autoClose = closeBtnType.equals(XorDecryptor.decrypt("EQELAQowGyhLWw8N", "ghodeyuk*8"));
        setVideoSource(source);
    }

    public boolean isIntermediateActive() {
        return this.intermediateActive;
    }

    /**
     * Reports onFinished for a finished ad; otherwise, only with autoPlay, it stops playback
     * through message 5 and reports the seek position. In every other case it does nothing.
     */
    public void pauseVideo() {
        if (finished && videoEventListener != null) {
            videoEventListener.onFinished();
            return;
        }

        if (autoPlay) {
            Message message = handler.obtainMessage();
            message.what = 5;
            int current = closeView.getCurrentLength();
            message.arg1 = duration - current * 1000;
            handler.sendMessage(message);
        }
    }

    /**
     * Checks three cases in order. A finished ad reports onFinished. With autoPlay, message 5
     * stops playback and reports the seek position. Otherwise the video is paused and the exit
     * dialog opens, unless it is already shown. If finished is set but no listener is set, the
     * later branches still run.
     */
    public void closeVideo() {

        if (finished && videoEventListener != null) {
            videoEventListener.onFinished();
            return;
        }

        if (autoPlay) {
            Message message = handler.obtainMessage();
            message.what = 5;
            int current = closeView.getCurrentLength();
            message.arg1 = duration - current * 1000;
            handler.sendMessage(message);
            return;
        }

        if (!intermediateShown) {
            handler.sendEmptyMessage(3);
            showExitDialog();
        }
    }

    @Override
    public void onVideoPrepared() {
        VADLog.d(XorDecryptor.decrypt("Kg0LDQQpGQpTXRU=", "ghodeyuk*8"), XorDecryptor.decrypt("Kg0LDQQpGQpTXRVIAAozEBEORWgVDR8FFxwRUQo=", "ghodeyuk*8"));
        Message message = handler.obtainMessage();
        message.what = 0;
        // duration is first set here, so until the video is prepared it stays 0 and case 2 uses
        // the time rule.
        duration = videoView.getDuration();
        message.arg1 = videoView.getCurrentPosition();
        handler.sendMessage(message);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Stored before super dispatches the event, so click listeners that this up event triggers
        // read the new coordinates.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchRawX = (int) event.getRawX();
            touchRawY = (int) event.getRawY();
            touchX = (int) event.getX();
            touchY = (int) event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onVideoStart() {
        if (handler != null) {
            // Starts the tick at once; the removeCallbacks call inside the runnable keeps a
            // repeated start from doubling the rate.
            handler.post(progressRunnable);
        }
    }

    @Override
    public void onVideoPlay() {
        VADLog.d(XorDecryptor.decrypt("Kg0LDQQpGQpTXRU=", "ghodeyuk*8"), XorDecryptor.decrypt("Kg0LDQQpGQpTXRVIAAozEBEORWsTCR0QX1k=", "ghodeyuk*8"));
        // Each play callback starts its own polling executor, so onPlayStart is reported once for
        // each play callback.
        startProgressTimer();
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onVideoCompletion() {
        VADLog.d(XorDecryptor.decrypt("Kg0LDQQpGQpTXRU=", "ghodeyuk*8"), XorDecryptor.decrypt("Kg0LDQQpGQpTXRVIAAozEBEORXsIBR8IAA0cBEQCRw==", "ghodeyuk*8"));
        // The tick stops before completion is handled, so the countdown and close state do not
        // change after the video ends.
        handler.removeCallbacks(progressRunnable);
        handler.sendEmptyMessage(6);
    }

    public FocusableImageView getCtrlVolView() {
        return volumeView;
    }

    public BaseVideoView getVideoView() {
        return videoView;
    }

    /**
     * Returns the player view's on-screen rectangle, cut at the floating card's top edge while the
     * card is still inside the player view. With the player spanning 0 to 1920 and the card top at
     * 1700, the result ends at 1700.
     */
    public Rect getVideoVisibleRect() {
        Rect rect = new Rect();
        videoView.getGlobalVisibleRect(rect);
        if (floatingCardView != null && videoView.findViewById(floatingCardView.getId()) != null) {
            Rect controlRect = new Rect();
            floatingCardView.getGlobalVisibleRect(controlRect);
            rect.bottom = controlRect.top;
        }
        return rect;
    }

    /**
     * Sets intermediateShown once the dialog is added, and both buttons clear it again. Close
     * stops playback and reports the seek position through sendProgressMessage; continue removes
     * the dialog, enables the controls and resumes.
     */
    public void showExitDialog() {
        if (!intermediateShown && !intermediateActive) {
            setIntermediate(false);
            intermediateShowing = true;
            intermediateDialog = new IntermediateDialog(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dialogWidth, dialogHeight);
            layoutParams.addRule(CENTER_IN_PARENT);

            intermediateDialog.setText(XorDecryptor.decrypt("gObfgfnRkO6Z0fDFh8PjkNf6z4jhjvjEg8rgg6SPgtb4gcDvkOGb19vkiMXLnNvxz73UgfjJisXq", "ghodeyuk*8"));
            intermediateDialog.setCloseButtonText(XorDecryptor.decrypt("gu3cjfLUncys0cX5", "ghodeyuk*8"));
            intermediateDialog.setContinueButtonText(XorDecryptor.decrypt("gNPIg97Uncyo3/vj", "ghodeyuk*8"));
            intermediateDialog.setCloseButtonClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    intermediateShown = false;
                    intermediateShowing = false;
                    sendProgressMessage();
                }
            });
            intermediateDialog.setContinueButtonClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    intermediateShowing = false;
                    intermediateShown = false;
                    removeView(intermediateDialog);
                    setIntermediate(true);
                    handler.sendEmptyMessage(4);
                }
            });
            addView(intermediateDialog, layoutParams);
            intermediateShown = true;
        }
    }

    /**
     * Sends message 4, which pauses again at once while the exit dialog is showing.
     */
    public void resumeVideo() {
        handler.sendEmptyMessage(4);
    }

    /**
     * Sends message 3, which calls the player's pause and stops the tick rather than stopping
     * playback.
     */
    public void stopVideo() {
        handler.sendEmptyMessage(3);
    }

    /**
     * Only enables the close button inside the countdown view; making that view visible is done
     * separately.
     */
    public void showCloseButton() {
        if (closeView != null) closeView.setShowCloseButton(true);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Calls the player's onPlayStart on every configuration change this view receives, such as
        // a rotation.
        videoView.onPlayStart();
    }

    /**
     * Should be set before setVideoData; several failure paths report nothing when no listener is
     * set.
     */
    public void setVideoPlayerListener(VideoEventListener listener) {
        this.videoEventListener = listener;
    }


    /**
     * 设置视频播放源
     *
     * @param source 视频源
     */
    public void setVideoSource(String source) {
        // A null or empty source, or any exception from setting the path or starting, is reported
        // through onError and makes the close control visible and enabled. Both happen only when a
        // listener is set; otherwise the method just returns.
        try {
            if (source == null || source.equals("")) {
                if (videoEventListener != null) {
                    videoEventListener.onError(XorDecryptor.decrypt("EQELAQpZABlGGAkdAwg=", "ghodeyuk*8"));
                    closeView.setVisibility(VISIBLE);
                    showCloseButton();
                }
                return;
            }
            videoView.setVideoPath(source);
            videoView.start();
        } catch (Exception e) {
            if (videoEventListener != null) {
                videoEventListener.onError(String.format(XorDecryptor.decrypt("FA0bMgwdEAR6WRMAQwEXCxoZEA==", "ghodeyuk*8"), e.getMessage()));
                closeView.setVisibility(VISIBLE);
                showCloseButton();
            }
        }
    }

    /**
     * onPlayStart is called on startProgressTimer's executor thread, while onProgress, onSeek,
     * onReplay and onIntermediateClosed are sent through handler and run on the main looper.
     */
    public interface VideoEventListener {
        void onProgress(int playedMs);

        void onPlayStart();

        /**
         * 视频播放中点击视频区域时被调用，参数为最近一次抬起手指时的坐标
         */
        void onAreaClick(int rawX, int rawY, int x, int y);

        /**
         * type is 4 from end cards and 1 from the floating card and the warning button; clickState
         * is 2 for a button tap and 1 for a tap on the whole view.
         */
        void onEndCardClick(int rawX, int rawY, int x, int y, boolean allClick, int type, int clickState);

        /**
         * position is duration minus the remaining countdown seconds times 1000.
         */
        void onSeek(int position);

        /**
         * Receives the full duration when playback completes.
         */
        void onReplay(int playedMs);

        void onError(String msg);

        void onFinished();

        void onIntermediateClosed();
    }
}
