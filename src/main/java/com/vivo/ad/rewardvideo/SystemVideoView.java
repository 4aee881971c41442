/*
 * Wraps android.widget.VideoView as a BaseVideoView that fills the layout, passing the player's
 * prepared, completion and error events to the callback. start reports onVideoStart and
 * onVideoPlay together only once. resume reports onVideoPlay each time and seeks back to the
 * position saved by pause. Position and duration read 0 until the current path is prepared,
 * because setVideoPath clears the prepared flag.
 */
package com.vivo.ad.rewardvideo;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

/**
 * The player over android.widget.VideoView, used when ExoVideoView can't be made. It tells its
 * callback the same steps as ExoVideoView.
 */
public class SystemVideoView extends BaseVideoView {

    private final VideoView videoView;

    private boolean prepared = false;

    private boolean started = false;

    private int savedPosition;

    public SystemVideoView(Context context) {
        super(context);
        videoView = new VideoView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(videoView, params);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (playCallback != null) {
                    playCallback.onVideoPrepared();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (playCallback != null) {
                    playCallback.onVideoCompletion();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (playCallback != null) {
                    // Any player error goes out as what 0 and extra 99, with the player's own
                    // codes only in the message. Returning true marks the error as handled, so
                    // VideoView shows no error dialog of its own.
                    playCallback.onVideoError(0, 99, "media error " + what + "/" + extra);
                }
                return true;
            }
        });
    }

    @Override
    public void setVideoPath(String path) {
        prepared = false;
        videoView.setVideoPath(path);
    }

    @Override
    public void setVideoPlayCallBack(VideoPlayCallback callBack) {
        this.playCallback = callBack;
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public void start() {
        videoView.start();
        // The flag makes onVideoStart fire only once for this view. A start with no callback set
        // reports nothing and leaves the flag false, so a later start still reports.
        if (playCallback != null && !started) {
            started = true;
            playCallback.onVideoStart();
            playCallback.onVideoPlay();
        }
    }

    @Override
    public void pause() {
        // Read before pausing, so that resume can seek back to the exact spot.
        savedPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    public void resume() {
        if (playCallback != null) {
            playCallback.onVideoPlay();
        }
        // If pause was never called, savedPosition is still 0 and playback restarts from the
        // beginning.
        videoView.seekTo(savedPosition);
        videoView.start();
    }

    @Override
    public void stop() {
        videoView.stopPlayback();
    }

    @Override
    public void onPlayStart() {
        // The system player keeps playing across configuration changes.
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 until onPrepared fires for the current path, so a caller working out progress
        // as position over duration must guard against a zero duration.
        return prepared ? videoView.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return prepared ? videoView.getDuration() : 0;
    }
}
