package com.vivo.mobilead.listener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.vivo.mobilead.manager.HotSplashManager;

/**
 * Watches the app's activities and tells HotSplashManager when the app comes back to the
 * foreground: an activity starts while none was started, after the app had been left.
 */
public class HotSplashListener implements Application.ActivityLifecycleCallbacks {

    /**
     * Counts started activities not yet stopped.
     */
    private int startedCount = 0;

    /**
     * False at first, so the app's first launch never counts as a return.
     */
    private boolean wasInBackground = false;

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Only the first start after every activity stopped counts, and the flag is cleared so it
        // reports once.
        if (startedCount == 1 && wasInBackground) {
            wasInBackground = false;
            HotSplashManager.getInstance().onForeground(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Activities started before this listener was registered are not counted.
        startedCount = Math.max(0, startedCount - 1);
        // Reaching zero means the app was left; the next start reports a return.
        if (startedCount == 0) {
            wasInBackground = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Empty Method
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Empty Method
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Empty Method
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // Empty Method
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Empty Method
    }
}
