package com.jj.gedouw;

/**
 * The game's ad settings: its media id for the ad SDK, its splash placement, and the activity the
 * splash screen opens.
 */
public class AdConfig {

    public static String mediaId = "gedouw-media";

    public static String splashPosId = "gedouw-splash";

    public static Class<?> mainActivityClass = MainActivity.class;
}
