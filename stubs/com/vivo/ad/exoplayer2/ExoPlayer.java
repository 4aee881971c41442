package com.vivo.ad.exoplayer2;

/**
 * Part of the stand-in for ExoPlayer, which Maven Central does not serve: a plain player over
 * android.media.MediaPlayer (see SimpleExoPlayer). The player's states are 1 idle, 2 buffering, 3 ready and 4 ended.
 */
public interface ExoPlayer {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface EventListener {
        void onTimelineChanged(Timeline timeline, Object manifest);

        void onTracksChanged(com.vivo.ad.exoplayer2.source.TrackGroupArray trackGroups,
                             com.vivo.ad.exoplayer2.trackselection.TrackSelectionArray trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);

        void onPositionDiscontinuity();

        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);
    }
}
