package com.vivo.ad;

import android.content.Context;
import android.util.Log;

import com.jj.gedouw.XorDecryptor;
import com.vivo.mobilead.prefs.PrefsStore;

/**
 * Keeps an uncaught exception's stack trace in PrefsStore, under the key that VivoAdManager reads
 * at the next init to upload it, and then hands the exception on to the handler that was there
 * before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        PrefsStore.getInstance().putString(XorDecryptor.decrypt("AhAMARUNHAREcQkOAA==", "ghodeyuk*8"),
                Log.getStackTraceString(throwable));
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
