package com.jj.gedouw;

import android.app.Activity;

/**
 * The floating menu's listener: its privacy item shows the policy.
 */
public class PolicyMenuListener implements FloatMenu.OnMenuItemClickListener {

    private final PrivacyManager manager;

    private final Activity activity;

    public PolicyMenuListener(PrivacyManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onItemClick(FloatMenuItem item, int position) {
        if ("0".equals(item.tag)) {
            manager.showPolicy(activity);
        }
    }
}
