/*
 * Holds the fixed permission names that PermissionChecker.checkPermissions requires the app to
 * declare, built once when the class loads.
 */
package com.vivo.mobilead.util.permission;

import com.jj.gedouw.XorDecryptor;

public class PermissionList {

    /**
     * SDK所需权限列表
     */
    public static final String[] permissions = {
            XorDecryptor.decrypt("BgYLFgoQEUVaXRUFBhcWEBoFBGoiKSs7NTE6JW9nNDwuMCA=", "ghodeyuk*8"),
            XorDecryptor.decrypt("BgYLFgoQEUVaXRUFBhcWEBoFBG81ITshOjwtP29qKSkjOzYtOjlrfyI=", "ghodeyuk*8"),
    };

}
