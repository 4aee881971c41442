package com.vivo.unionsdk;

import android.util.Log;

/**
 * The union SDK's log, written through android.util.Log. debugEnabled turns on the extra hints
 * (toasts) meant for a developer; mode records what the SDK is doing.
 */
public class Logger {

    public enum Mode {
        IDLE, START
    }

    public static boolean debugEnabled = false;

    /**
     * Prefixed to every line, so each log line shows whether it was written in IDLE or START.
     */
    private static Mode mode = Mode.IDLE;

    /**
     * Stays as set until the next call; the SDK starts in IDLE.
     */
    public static void setMode(Mode newMode) {
        mode = newMode;
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, mode + " " + msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        Log.d(tag, mode + " " + msg, tr);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, mode + " " + msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, mode + " " + msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, mode + " " + msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, mode + " " + msg, tr);
    }
}
