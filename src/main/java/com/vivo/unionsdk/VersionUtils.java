package com.vivo.unionsdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Versions of the installed union service app, and whether this Android lets the SDK bind to it
 * without first bringing the app to the front (only before Android 8).
 */
public class VersionUtils {

    /**
     * The installed package's version code, or -1 when it is not installed.
     */
    public static int getVersion(Context context, String packageName) {
        try {
            // The cast keeps only the low 32 bits of the long version code.
            return (int) context.getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static boolean isSupported() {
        // API 25 gives true; 26, Android 8, and later give false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }
}
