package com.jj.gedouw;

import android.app.Activity;

/**
 * Shows the privacy policy when run.
 */
public class PrivacyManager$3 implements Runnable {

    private final PrivacyManager manager;

    private final Activity activity;

    public PrivacyManager$3(PrivacyManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        manager.showPolicy(activity);
    }
}
