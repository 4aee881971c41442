package com.vivo.ad.rewardvideo;

/**
 * Hears a video player: prepared, started (once), playing, completed, or failed (what 0 for the
 * player's errors, 1 for set-up failures; extra 99 for a failure that ends the video).
 */
public interface VideoPlayCallback {

    void onVideoPrepared();

    void onVideoStart();

    void onVideoPlay();

    void onVideoCompletion();

    /**
     * SystemVideoView sends every player error as what 0, extra 99.
     */
    void onVideoError(int what, int extra, String msg);
}
