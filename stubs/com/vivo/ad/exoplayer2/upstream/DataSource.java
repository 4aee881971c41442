package com.vivo.ad.exoplayer2.upstream;

import java.util.Map;

/**
 * Part of the stand-in for ExoPlayer, which Maven Central does not serve: a plain player over
 * android.media.MediaPlayer (see SimpleExoPlayer). A source's factory gives the request headers that MediaPlayer sends.
 */
public interface DataSource {

    interface Factory {
        Map<String, String> getHeaders();
    }
}
