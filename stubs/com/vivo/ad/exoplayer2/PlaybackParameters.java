package com.vivo.ad.exoplayer2;

/**
 * Part of the stand-in for ExoPlayer, which Maven Central does not serve: a plain player over
 * android.media.MediaPlayer (see SimpleExoPlayer). This player reports none.
 */
public final class PlaybackParameters {
}
