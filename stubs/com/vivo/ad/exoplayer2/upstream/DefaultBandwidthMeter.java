package com.vivo.ad.exoplayer2.upstream;

/**
 * Part of the stand-in for ExoPlayer, which Maven Central does not serve: a plain player over
 * android.media.MediaPlayer (see SimpleExoPlayer). MediaPlayer measures its own bandwidth.
 */
public final class DefaultBandwidthMeter {
}
