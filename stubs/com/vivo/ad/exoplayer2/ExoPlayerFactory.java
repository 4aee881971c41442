package com.vivo.ad.exoplayer2;

import android.content.Context;

import com.vivo.ad.exoplayer2.trackselection.DefaultTrackSelector;

/**
 * Part of the stand-in for ExoPlayer, which Maven Central does not serve: a plain player over
 * android.media.MediaPlayer (see SimpleExoPlayer).
 */
public final class ExoPlayerFactory {

    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        return new SimpleExoPlayer(context);
    }
}
