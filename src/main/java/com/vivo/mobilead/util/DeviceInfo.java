package com.vivo.mobilead.util;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;

/**
 * Device values read once by initInfo: screen size, Android id and user agent. Also the screen
 * corners of a view.
 */
public class DeviceInfo {

    /**
     * Zero until initInfo runs; each getter returns what initInfo last stored.
     */
    private static int sDeviceWidth;

    private static int sDeviceHeight;

    private static String sAndroidID = "";

    private static String sUA = "";

    public static void initInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        sDeviceWidth = metrics.widthPixels;
        sDeviceHeight = metrics.heightPixels;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id is stored as "", so getAndroidId never returns null.
        sAndroidID = androidId == null ? "" : androidId;
        try {
            sUA = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            // Used when the WebView user agent can't be read; String.valueOf turns a missing
            // property into the text "null".
            sUA = String.valueOf(System.getProperty("http.agent"));
        }
    }

    public static int getDeviceWidth() {
        return sDeviceWidth;
    }

    public static int getDeviceHeight() {
        return sDeviceHeight;
    }

    public static String getAndroidId() {
        return sAndroidID;
    }

    public static String getUA() {
        return sUA;
    }

    /**
     * The view's top left corner on the screen, as {x, y}.
     */
    public static int[] getLeftTop(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /**
     * The view's bottom right corner on the screen, as {x, y}.
     */
    public static int[] getRightBottom(View view) {
        int[] location = getLeftTop(view);
        // Width and height are added to the top left, so {x, y} lies one past the view's last
        // pixel.
        return new int[]{location[0] + view.getWidth(), location[1] + view.getHeight()};
    }
}
