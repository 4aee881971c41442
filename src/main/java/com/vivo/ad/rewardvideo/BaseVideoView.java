package com.vivo.ad.rewardvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A video player view that overlays can be added to. Positions and durations are in
 * milliseconds.
 */
public abstract class BaseVideoView extends RelativeLayout {

    /**
     * Null until setVideoPlayCallBack is called; subclasses must check it before each report.
     */
    protected VideoPlayCallback playCallback;

    public BaseVideoView(Context context) {
        this(context, null, 0);
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void setVideoPath(String path);

    public abstract void setVideoPlayCallBack(VideoPlayCallback callBack);

    public abstract boolean isPlaying();

    public abstract void start();

    public abstract void pause();

    public abstract void resume();

    public abstract void stop();

    /**
     * Called when the screen's configuration changes while the video plays.
     */
    public abstract void onPlayStart();

    /**
     * SystemVideoView returns 0 here and from getDuration until the video is prepared.
     */
    public abstract int getCurrentPosition();

    public abstract int getDuration();
}
