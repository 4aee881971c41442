package com.vivo.mobilead.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.view.View;

/**
 * Checks the ad views make of the device and the screen.
 */
public class CommonHelper {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra package details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when the view is shown and some of it is on the screen.
     */
    public static boolean isViewVisible(Context context, View view) {
        // getGlobalVisibleRect is false when the view is wholly clipped or off the screen, even if
        // it is shown.
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }
}
