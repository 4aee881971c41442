package com.vivo.ad.exoplayer2.extractor;

/**
 * Part of the stand-in for ExoPlayer, which Maven Central does not serve: a plain player over
 * android.media.MediaPlayer (see SimpleExoPlayer). MediaPlayer reads the container itself.
 */
public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
