package com.vivo.ad.exoplayer2.ui2;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.vivo.ad.exoplayer2.SimpleExoPlayer;

/**
 * Part of the stand-in for ExoPlayer, which Maven Central does not serve: a plain player over
 * android.media.MediaPlayer (see SimpleExoPlayer). The surface the player draws its video on; it has no controls of its own.
 */
public final class SimpleExoPlayerView extends FrameLayout {

    private final SurfaceView surfaceView;

    public SimpleExoPlayerView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayer(SimpleExoPlayer player) {
        player.setVideoSurfaceHolder(surfaceView.getHolder());
    }

    public void setResizeMode(int resizeMode) {
        // The surface fills the view whatever the mode.
    }

    public void setUseController(boolean useController) {
        // This view never shows playback controls.
    }
}
