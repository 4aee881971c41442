package com.jj.gedouw;

import android.app.Activity;

/**
 * Shows the privacy policy when run.
 */
public class ShowPolicyTask implements Runnable {

    private final PrivacyManager manager;

    private final Activity activity;

    public ShowPolicyTask(PrivacyManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        manager.showPolicy(activity);
    }
}
