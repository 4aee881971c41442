/*
 * Lazily creates one shared instance that wraps a private SharedPreferences file opened through
 * VivoAdManager.getCtx, so VivoAdManager.init must have run first or the constructor gets a null
 * context. getString returns "" for a missing key. putString and clearCrashFlag write with commit,
 * which blocks until the value is saved.
 */
package com.vivo.mobilead.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jj.gedouw.XorDecryptor;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.util.VADLog;

/**
 * PREF存储库，可存储String类型。
 */
public class PrefsStore {

    private SharedPreferences prefs;

    private final String prefsName = XorDecryptor.decrypt("BBoOFw0qBQ==", "ghodeyuk*8");

    /**
     * A per-instance lock; the constructor already runs under the class lock in getInstance.
     */
    private volatile Object lock = new Object();

    private String logTag = XorDecryptor.decrypt("JBoOFw0qBSZLVgYPChY=",
            "ghodeyuk*8");

    /**
     * volatile lets the double-checked getInstance see a fully built instance from any thread.
     */
    private static volatile PrefsStore instance;

    /**
     * 初始化 存储库
     */
    private PrefsStore() {
        // 同步锁
        if (prefs == null) {
            synchronized (lock) {
                if (prefs == null) {
                    prefs = VivoAdManager.getInstance().getCtx().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                }
            }
        }
    }

    public static PrefsStore getInstance() {
        if (instance == null) {
            synchronized (PrefsStore.class) {
                if (instance == null) {
                    instance = new PrefsStore();
                }
            }
        }

        return instance;
    }

    public String getString(String key) {
        // Missing keys read as "", which callers test with TextUtils.isEmpty.
        return prefs.getString(key, "");
    }

   //同步存储
    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
        VADLog.w(logTag, XorDecryptor.decrypt("FAkZAUU=", "ghodeyuk*8") + key + XorDecryptor.decrypt("FB0MBwAKBksL",
                "ghodeyuk*8"));
    }

    public void clearCrashFlag() {
        String crash = prefs.getString(XorDecryptor.decrypt("AhAMARUNHAREcQkOAA==", "ghodeyuk*8"), "");
        // Writes only when a crash message is stored, so an empty value causes no disk write.
        if (!TextUtils.isEmpty(crash)) {
            prefs.edit().putString(XorDecryptor.decrypt("AhAMARUNHAREcQkOAA==", "ghodeyuk*8"), "").commit();
            VADLog.w(logTag, XorDecryptor.decrypt("Aw0DAQkNEEtPShUaABYsFxMECksXSE8XEBoWDllLRkg=", "ghodeyuk*8"));
        }
    }
}
