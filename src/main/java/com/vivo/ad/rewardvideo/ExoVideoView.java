/*
 * Plays one video at a time in a RelativeLayout-based view, using an ExoPlayer shown through a
 * SimpleExoPlayerView with a ProgressBar centred above it. setVideoPath parses the path and calls
 * startPlayback, which releases any earlier player, builds a new muted one, requests transient
 * audio focus and prepares an ExtractorMediaSource with playWhenReady set. Player events reach
 * eventListener, which updates the shared playState code and the prepared flag and forwards
 * prepared, completion and error reports to playCallback. start, pause and resume toggle
 * playWhenReady and update playState, and stop releases the player. The callback should be set
 * before setVideoPath, because events that arrive while playCallback is null change no state.
 */
package com.vivo.ad.rewardvideo;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jj.gedouw.XorDecryptor;
import com.vivo.ad.exoplayer2.ExoPlaybackException;
import com.vivo.ad.exoplayer2.ExoPlayer;
import com.vivo.ad.exoplayer2.ExoPlayerFactory;
import com.vivo.ad.exoplayer2.PlaybackParameters;
import com.vivo.ad.exoplayer2.SimpleExoPlayer;
import com.vivo.ad.exoplayer2.Timeline;
import com.vivo.ad.exoplayer2.extractor.DefaultExtractorsFactory;
import com.vivo.ad.exoplayer2.extractor.ExtractorsFactory;
import com.vivo.ad.exoplayer2.source.ExtractorMediaSource;
import com.vivo.ad.exoplayer2.source.TrackGroupArray;
import com.vivo.ad.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.vivo.ad.exoplayer2.trackselection.DefaultTrackSelector;
import com.vivo.ad.exoplayer2.trackselection.TrackSelectionArray;
import com.vivo.ad.exoplayer2.ui2.SimpleExoPlayerView;
import com.vivo.ad.exoplayer2.upstream.DataSource;
import com.vivo.ad.exoplayer2.upstream.DefaultBandwidthMeter;
import com.vivo.ad.exoplayer2.upstream.DefaultDataSourceFactory;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.VADLog;

/**
 * Holds the player, its view and the media factories as fields: the factories are built once and
 * reused for later videos, while the player is rebuilt for each video.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ExoVideoView extends BaseVideoView {

    private Context appContext;
    Handler uiHandler = null;
    /**
     * Null after releasePlayer; the playback control methods check hasPlayer first, so calls
     * between stop and the next setVideoPath do nothing.
     */
    SimpleExoPlayer player = null;
    SimpleExoPlayerView playerView = null;
    DefaultBandwidthMeter bandwidthMeter;
    DataSource.Factory dataSourceFactory;
    ExtractorsFactory extractorsFactory;
    private Uri videoUri;

    // -1 error, 0 idle, 2 ready, 3 playing, 4 paused, 5 completed
    private int playState = 0;
    /**
     * Set by the first start and not cleared anywhere here, so onVideoStart fires at most once per
     * view instance, even across later videos.
     */
    private boolean playStarted = false;
    /**
     * Reset by startPlayback before each new source; the listener reads it to tell the first ready
     * report from later ones.
     */
    private boolean prepared = false;

    public ExoVideoView(Context context) {
        this(context, null);
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Added to each new player in startPlayback and removed in releasePlayer; only state, error
     * and loading changes are acted on.
     */
    ExoPlayer.EventListener eventListener = new ExoPlayer.EventListener() {

        @Override
        public void onPositionDiscontinuity() {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            VADLog.d(XorDecryptor.decrypt("IhAANAkYDA5Ybg4NGA==", "ghodeyuk*8"), XorDecryptor.decrypt("NBwOFhFZCUtaVAYROAwAFycOS1weSA==", "ghodeyuk*8") + playWhenReady + XorDecryptor.decrypt("RxgDBRwbFAhBaxMJGwFfWQ==", "ghodeyuk*8") + playbackState + XorDecryptor.decrypt("RwUsERcLEAVeaxMJGwGKxe8=", "ghodeyuk*8") + playState);
            if (playCallback != null && playWhenReady) {
                // The first ready report of a video while playWhenReady is set fires
                // onVideoPrepared and moves playState to 2, unless start has already set 3. A later ready report only moves it to 3, so
                // onVideoPrepared fires once per video and a playing state stays.
                if (ExoPlayer.STATE_READY == playbackState) {
                    if (!prepared) {
                        prepared = true;
                        playCallback.onVideoPrepared();
                        if (playState != 3) playState = 2;
                    } else if (playState != 3) {
                        playState = 3;
                    }
                }
                // Any report while playWhenReady is set hides the spinner, buffering reports
                // included, and clears the player view background.
                hideLoading();
            }
            // Completion is reported even when playWhenReady is false, and
            // once per end: a repeated ended report, as after a pause, is ignored.
            if (playCallback != null && ExoPlayer.STATE_ENDED == playbackState && playState != 5) {
                playState = 5;
                playCallback.onVideoCompletion();
            }
            VADLog.d(XorDecryptor.decrypt("IhAANAkYDA5Ybg4NGA==", "ghodeyuk*8"), XorDecryptor.decrypt("IgYLRBlZBQdLQTAACgo3HBQPUxg=", "ghodeyuk*8") + playWhenReady + XorDecryptor.decrypt("RxgDBRwbFAhBaxMJGwFfWQ==", "ghodeyuk*8") + playbackState + XorDecryptor.decrypt("RwUsERcLEAVeaxMJGwGKxe8=", "ghodeyuk*8") + playState);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            VADLog.e(XorDecryptor.decrypt("IhAANAkYDA5Ybg4NGA==", "ghodeyuk*8"), XorDecryptor.decrypt("CAY/CAQAEBlvShUHHQ==", "ghodeyuk*8"), error);
            if (playCallback != null) {
                // The first argument 0 here, against 1 in startPlayback, separates errors from the
                // running player from exceptions thrown during setup.
                playState = -1;
                playCallback.onVideoError(0, 99, error.getMessage());
            }
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            VADLog.d(XorDecryptor.decrypt("IhAANAkYDA5Ybg4NGA==", "ghodeyuk*8"), XorDecryptor.decrypt("CAYjCwQdHAVNew8JAQMAHVU=", "ghodeyuk*8") + isLoading);
            // More data loading while the video plays shows no spinner over it.
            if (isLoading && !isPlaying()) {
                showLoading();
            } else {
                hideLoading();
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
        }

    };
    private View loadingView;

    /**
     * Both shorter constructors end here. initPlayer makes a muted player at once, which the first
     * startPlayback releases and replaces.
     */
    public ExoVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        appContext = context.getApplicationContext();
        initView(context);
        initPlayer();
    }

    /**
     * The reset argument is not read. With player already null nothing happens, so repeated stop
     * calls do nothing; otherwise the audio focus taken in startPlayback is abandoned too.
     */
    private void releasePlayer(boolean reset) {
        VADLog.e(XorDecryptor.decrypt("IhAANAkYDA5Ybg4NGA==", "ghodeyuk*8"), XorDecryptor.decrypt("FQ0DAQQKEA==", "ghodeyuk*8"));
        if (player != null) {
            player.release();
            player.removeListener(eventListener);
            player = null;
            AudioManager audioManager = (AudioManager) appContext.getSystemService(XorDecryptor.decrypt("Bh0LDQo=", "ghodeyuk*8"));
            audioManager.abandonAudioFocus(null);
        }
    }

    /**
     * Builds a player with an adaptive track selector over bandwidthMeter; an existing player is
     * left untouched. Called from the constructor and from getPlayer after a release.
     */
    private void initPlayer() {
        if (bandwidthMeter == null) {
            bandwidthMeter = new DefaultBandwidthMeter();
        }
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        if (player == null) {
            player = ExoPlayerFactory.newSimpleInstance(appContext, trackSelector);
            // Volume 0 mutes it; getPlayer exposes the instance for any later volume change.
            player.setVolume(0);
        }
    }

    private void addLoadingView() {
        loadingView = new ProgressBar(appContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(layoutParams);
        loadingView.setVisibility(View.GONE);
        addView(loadingView);
    }

    private void startPlayback() {
        // A null videoUri returns before any release, so the current player keeps running.
        if (videoUri == null) {
            return;
        }

        // Releasing first means each video runs on a new instance, the constructor's player
        // included; prepared is cleared so the new video gets its own onVideoPrepared.
        releasePlayer(false);
        prepared = false;

        // Request audio focus for playback
        AudioManager audioManager = (AudioManager) appContext.getSystemService(XorDecryptor.decrypt("Bh0LDQo=", "ghodeyuk*8"));
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        try {
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            if (player == null) {
                player = ExoPlayerFactory.newSimpleInstance(appContext, trackSelector);
                player.setVolume(0);
            }

            // playWhenReady is set before prepare, so the player starts once ready and the
            // listener sees READY with playWhenReady true, which is the condition for
            // onVideoPrepared.
            player.setPlayWhenReady(true);

            if (bandwidthMeter == null) {
                bandwidthMeter = new DefaultBandwidthMeter();
            }

            if (dataSourceFactory == null) {
                dataSourceFactory = new DefaultDataSourceFactory(appContext, DeviceInfo.getUA(), bandwidthMeter);
            }

            if (extractorsFactory == null) {
                extractorsFactory = new DefaultExtractorsFactory();
            }

            playerView.setPlayer(player);
            ExtractorMediaSource videoSource = new ExtractorMediaSource(videoUri, dataSourceFactory, extractorsFactory, null, null);

            // The spinner stays up until a report hides it; the listener is added just before
            // prepare so it receives the first state reports.
            showLoading();
            player.addListener(eventListener);
            player.prepare(videoSource);
        } catch (Exception e) {
            if (playCallback != null) {
                playCallback.onVideoError(1, 99, e.getMessage());
            }
        }
    }

    private void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private boolean hasPlayer() {
        return player != null;
    }

    /**
     * Also sets the player view background to transparent on every call.
     */
    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        playerView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Position in milliseconds; ignored when no player exists.
     */
    public void seekTo(int msec) {
        if (hasPlayer()) {
            player.seekTo(msec);
        }
    }

    /**
     * In the layout editor all setup is skipped, leaving playerView and loadingView null. The
     * player view fills the parent with its controller hidden, and the spinner is added after it,
     * so it is drawn over the video.
     */
    protected void initView(Context context) {
        if (isInEditMode()) {
            return;
        }
        setBackgroundColor(Color.BLACK);
        playerView = new SimpleExoPlayerView(context);
        playerView.setResizeMode(0);
        playerView.setUseController(false);
        uiHandler = new Handler();
        bandwidthMeter = new DefaultBandwidthMeter();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        playerView.setLayoutParams(params);
        addView(playerView);

        addLoadingView();
    }

    @Override
    public boolean isPlaying() {
        // True only while playState is 3.
        return hasPlayer() && playState == 3;
    }

    @Override
    public void start() {
        // playWhenReady is always set, but the start and play callbacks fire together only on the
        // first start of the view. Setting 3 here keeps a later first ready report from lowering
        // playState to 2.
        if (hasPlayer()) {
            player.setPlayWhenReady(true);
            if (playCallback != null && playState != 3 && !playStarted) {
                playStarted = true;
                playState = 3;
                playCallback.onVideoStart();
                playCallback.onVideoPlay();
            }
        }
    }

    @Override
    public void pause() {
        if (hasPlayer()) {
            VADLog.d(XorDecryptor.decrypt("IhAANAkYDA5Ybg4NGA==", "ghodeyuk*8"), XorDecryptor.decrypt("Nyk6NyBZVQZpTRUaCgoRKRoYQ0wOBwFeRQ==", "ghodeyuk*8") + savedPosition);
            // The position is kept so resume can seek back to it; the player is then halted with
            // playWhenReady false, not released.
            savedPosition = getCurrentPosition();
            playState = 4;

            if (player != null) {
                player.setPlayWhenReady(false);
            }
        }
    }

    @Override
    public void resume() {
        // Unlike start, this fires onVideoPlay on every call and sets 3 whatever the prior state,
        // then seeks to savedPosition, which is 0 if pause never ran.
        if (hasPlayer()) {
            playState = 3;
            if (playCallback != null) {
                playCallback.onVideoPlay();
            }
            player.setPlayWhenReady(true);
            VADLog.d(XorDecryptor.decrypt("IhAANAkYDA5Ybg4NGA==", "ghodeyuk*8"), XorDecryptor.decrypt("NS08MSg8VUtHexIaHQELDSUEWVETAQAKX1k=", "ghodeyuk*8") + savedPosition + XorDecryptor.decrypt("SwUsERcLEAVeaxMJGwFf", "ghodeyuk*8") + playState);
            seekTo(savedPosition);
        }
    }

    @Override
    public void stop() {
        // With player null, later start or resume calls do nothing until setVideoPath builds a new
        // one; playState is left as it was, though isPlaying turns false.
        releasePlayer(false);
    }

    @Override
    public void onPlayStart() {

    }

    /**
     * Milliseconds, written only by pause.
     */
    private int savedPosition;

    @Override
    public int getCurrentPosition() {
        // The long millisecond position is cast to int; 0 with no player.
        return hasPlayer() ? (int) player.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        // A length not known yet (negative) gives 0.
        return hasPlayer() ? (int) Math.max(0, player.getDuration()) : 0;
    }

    /**
     * Unlike the control methods, this recreates a muted player after a release, but that player
     * has no listener or source until setVideoPath replaces it.
     */
    public SimpleExoPlayer getPlayer() {
        if (player == null) {
            initPlayer();
        }
        return player;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void setVideoPath(String path) {
        // Each call restarts playback from scratch with the new URI, then asks for a new layout
        // and redraw.
        videoUri = Uri.parse(path);
        startPlayback();
        requestLayout();
        invalidate();
    }

    @Override
    public void setVideoPlayCallBack(VideoPlayCallback callBack) {
        // Only the reference is stored; a video already playing reports through it from the next
        // event.
        this.playCallback = callBack;
    }
}
