package com.vivo.apkcomment;

import android.content.Context;

import com.vivo.mobilead.util.VADLog;

import java.util.zip.ZipFile;

/**
 * Reads the comment of the installed APK's zip file, where the channel is written.
 */
public class ApkCommentReader {

    /**
     * Returns null when the APK can't be read or has no comment.
     */
    public static String readApkComment(Context context) {
        // The zip is closed on every path; any failure to open or read it is logged and gives
        // null.
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            return apk.getComment();
        } catch (Exception e) {
            VADLog.w("ApkCommentReader", "no apk comment: " + e);
            return null;
        }
    }
}
