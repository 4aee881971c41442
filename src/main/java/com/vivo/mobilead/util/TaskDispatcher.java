/*
 * Posts listener calls to a handler on the main looper so they run on the UI thread.
 */
package com.vivo.mobilead.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs listener calls on the main thread.
 */
public class TaskDispatcher {

    private static final TaskDispatcher INSTANCE = new TaskDispatcher();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static TaskDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(Runnable task) {
        // The task is queued even when called from the main thread, so it runs later, never inside
        // the caller.
        handler.post(task);
    }
}
