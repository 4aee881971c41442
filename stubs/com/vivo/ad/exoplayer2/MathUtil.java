package com.vivo.ad.exoplayer2;

/**
 * Stand-in for ExoPlayer's math helpers (Maven Central does not serve ExoPlayer).
 */
public final class MathUtil {

    public static float constrainValue(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
