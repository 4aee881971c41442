/*
 * Checks that the host app is set up the way the SDK expects, throwing IllegalStateException at
 * the first failure. check runs the permission check, then the activity check, then a manifest
 * meta-data check, so a failure in an earlier step stops the later ones. The singleton itself
 * holds no state.
 */
package com.vivo.mobilead.util.permission;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.jj.gedouw.XorDecryptor;
import com.vivo.mobilead.util.VADLog;

public class ConfigChecker {
    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ConfigChecker instance;

    private ConfigChecker() {
    }

    public static ConfigChecker getInstance() {
        if (instance == null) {
            synchronized (ConfigChecker.class) {
                if (instance == null) {
                    instance = new ConfigChecker();
                }
            }
        }
        return instance;
    }


    /**
     * Reads an integer meta-data entry of the app, defaulting to 0 when the key is absent, and
     * accepts only 3700. Example: 0 or no entry throws one error, 3600 throws a different one, and
     * 3700 returns quietly. When the app has no meta-data bundle, metaData is null, and the
     * resulting NullPointerException is turned into the same IllegalStateException as a missing
     * entry.
     */
    private void checkMetadata(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            int sdkVersion = appInfo.metaData.getInt(XorDecryptor.decrypt("EQEZCzoYETRcXRUbBgsLJhYETl0=", "ghodeyuk*8"), 0);
            VADLog.i(XorDecryptor.decrypt("IhAMARUNHAREew8NDA82HBkN", "ghodeyuk*8"), XorDecryptor.decrypt("JgYLFgoQESZLVg4OChcRnNbbzKDpj/XggvD9jbaUgufYXg==", "ghodeyuk*8") + sdkVersion);
            if (sdkVersion == 0) {
                VADLog.i(XorDecryptor.decrypt("IhAMARUNHAREew8NDA82HBkN", "ghodeyuk*8"), XorDecryptor.decrypt("JgYLFgoQESZLVg4OChcRn+nBz5vXjvfqgMDKjruyNCwkg+zxk/eG3ejfCw==", "ghodeyuk*8"));
                throw new IllegalStateException(XorDecryptor.decrypt("JgYLFgoQESZLVg4OChcRn+nBz5vXjvfqgMDKjruyNCwkg+zxk/eG3ejf", "ghodeyuk*8"));
            } else if (sdkVersion != 3700) {
                VADLog.i(XorDecryptor.decrypt("IhAMARUNHAREew8NDA82HBkN", "ghodeyuk*8"), XorDecryptor.decrypt("JgYLFgoQESZLVg4OChcRnPPyz73Cj+bsg+XZjqWPg9DhgdzGkPqgayMjisr7kOzuzbHvjvPIgPbCj5K1gMTJSDY9PoyjsIH0w4HqzprXsAtQWF8=", "ghodeyuk*8"));
                throw new IllegalStateException(XorDecryptor.decrypt("JgYLFgoQESZLVg4OChcRnPPyz73Cj+bsg+XZjqWPg9DhgdzGkPqgayMjisr7kOzuzbHvjvPIgPbCj5K1gMTJ", "ghodeyuk*8"));
            }
        } catch (NullPointerException e) {
            VADLog.i(XorDecryptor.decrypt("IhAMARUNHAREew8NDA82HBkN", "ghodeyuk*8"), XorDecryptor.decrypt("JgYLFgoQESZLVg4OChcRn+nBz5vXjvfqgMDKjruyNCwkg+zxk/eG3ejfCg==", "ghodeyuk*8"));
            throw new IllegalStateException(XorDecryptor.decrypt("JgYLFgoQESZLVg4OChcRn+nBz5vXjvfqgMDKjruyNCwkg+zxk/eG3ejf", "ghodeyuk*8"));
        } catch (PackageManager.NameNotFoundException e) {
            VADLog.i(XorDecryptor.decrypt("IhAMARUNHAREew8NDA82HBkN", "ghodeyuk*8"), XorDecryptor.decrypt("JgYLFgoQESZLVg4OChcRn+nBz5vXjvfqgMDKjruyNCwkg+zxk/eG3ejfCg==", "ghodeyuk*8"));
            throw new IllegalStateException(XorDecryptor.decrypt("JgYLFgoQESZLVg4OChcRn+nBz5vXjvfqgMDKjruyNCwkg+zxk/eG3ejf", "ghodeyuk*8"));
        }
    }


    public void check(Context context) {
        checkPermissions(context);
        // hasActivity either returns true or throws, so reaching the next step means the activity
        // resolved.
        hasActivity(context);
        checkMetadata(context);
    }

    public void checkPermissions(Context context) {
        PermissionChecker.checkPermissions(context);
    }

    public boolean hasActivity(Context context) {
        return PermissionChecker.checkActivity(context, XorDecryptor.decrypt("BAcCShMQAwQEVQgKBggAGBFFXV0FRjkNExY0L3l8LD8KBjMQEBw=", "ghodeyuk*8"));
    }


}
