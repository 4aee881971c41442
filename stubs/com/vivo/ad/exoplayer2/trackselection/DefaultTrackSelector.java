package com.vivo.ad.exoplayer2.trackselection;

/**
 * Part of the stand-in for ExoPlayer, which Maven Central does not serve: a plain player over
 * android.media.MediaPlayer (see SimpleExoPlayer). MediaPlayer picks its own tracks.
 */
public final class DefaultTrackSelector {

    public DefaultTrackSelector(AdaptiveTrackSelection.Factory factory) {
    }
}
