/*
 * Static helpers that enforce the SDK's manifest requirements. Every permission in PermissionList
 * must be declared and a named activity must resolve in the app's own package, otherwise an
 * IllegalStateException is thrown. A runtime denial on API 23 and later is only logged.
 */
package com.vivo.mobilead.util.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.jj.gedouw.XorDecryptor;
import com.vivo.mobilead.util.VADLog;

public class PermissionChecker {
    private static String TAG = XorDecryptor.decrypt("JAAKBw40FAVDXgIbGzEREBkY", "ghodeyuk*8");

    public static void checkPermissions(Context context) {
        // 获取PackageManager对象
        PackageManager pm = context.getPackageManager();
        // 获取应用包名
        String pkName = context.getPackageName();
        // The first undeclared permission throws, so permissions after it in the list are not
        // checked.
        for (String perm : PermissionList.permissions) {
            // 判断权限是否声明在AndroidManifest中
            if (!hasPermission(perm, context)) {
                VADLog.i(TAG, XorDecryptor.decrypt("JgYLFgoQESZLVg4OChcRn+nBz5vXjvfqgMDKjruyNCwkg+zxk/eG3ejf", "ghodeyuk*8"));
                throw new IllegalStateException(XorDecryptor.decrypt("Fw0dCQwKBgJFVl0=", "ghodeyuk*8") + perm + XorDecryptor.decrypt("gfTFgfnRNAVOSggBCykEFxwNT0sTjNfJg8rdjqy0", "ghodeyuk*8"));
            }

            // 如果当前系统版本大于或等于23，还需要判断是否授权了该权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && PackageManager.PERMISSION_DENIED == pm.checkPermission(perm, pkName)) {
                VADLog.i(TAG, XorDecryptor.decrypt("gdrOgvnwk+Wi3vrr", "ghodeyuk*8") + perm);
            }
        }
    }

    /**
     * Builds an explicit intent for activityClz in the app's own package. resolveActivity returns
     * null when no such activity is declared, and the class name with a suffix goes into the
     * exception message. Never returns false.
     */
    public static boolean checkActivity(Context context, String activityClz) {
        Intent intent = new Intent();
        PackageManager pkgManager = context.getPackageManager();

        String pkg = context.getPackageName();
        intent.setClassName(pkg, activityClz);
        ResolveInfo resInfo = pkgManager.resolveActivity(intent, 0);
        if (resInfo == null) {
            activityClz += XorDecryptor.decrypt("gfTFgfnRNAVOSggBCykEFxwNT0sTjNfJg8rdjqy0", "ghodeyuk*8");
            throw new IllegalStateException(XorDecryptor.decrypt("BgsbDRMQARIQ", "ghodeyuk*8") + activityClz);
        }
        return true;
    }

    /**
     * 判断是否在AndroidManifest.xml声明过某个权限
     */
    public static boolean hasPermission(String permission, Context context) {
        // Exact string match against requestedPermissions; a null list, or any exception while
        // reading package info, yields false.
        boolean hasPermission = false;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            if (null != packageInfo.requestedPermissions) {
                for (String tempPermission : packageInfo.requestedPermissions) {
                    if (tempPermission.equals(permission)) {
                        hasPermission = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasPermission;
    }
}
