package com.vivo.ad.exoplayer2;

/**
 * Part of the stand-in for ExoPlayer, which Maven Central does not serve: a plain player over
 * android.media.MediaPlayer (see SimpleExoPlayer). A playback failure: the MediaPlayer's error codes.
 */
public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(String message) {
        super(message);
    }
}
