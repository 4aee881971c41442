package com.jj.gedouw;

import android.app.Activity;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The link in the privacy tips: it shows the policy.
 */
public class PolicyLinkSpan extends ClickableSpan {

    private final PrivacyManager manager;

    private final Activity activity;

    public PolicyLinkSpan(PrivacyManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        manager.showPolicy(activity);
    }
}
