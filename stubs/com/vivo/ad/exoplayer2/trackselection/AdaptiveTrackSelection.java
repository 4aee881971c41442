package com.vivo.ad.exoplayer2.trackselection;

import com.vivo.ad.exoplayer2.upstream.DefaultBandwidthMeter;

/**
 * Part of the stand-in for ExoPlayer, which Maven Central does not serve: a plain player over
 * android.media.MediaPlayer (see SimpleExoPlayer). MediaPlayer picks its own tracks.
 */
public final class AdaptiveTrackSelection {

    public static final class Factory {
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
