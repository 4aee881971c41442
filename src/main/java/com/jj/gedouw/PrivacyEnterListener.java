package com.jj.gedouw;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Enter in the privacy dialog: keeps the agreement and the version it was given for, so the
 * dialog is not shown again until the version changes, and closes the dialog.
 */
public class PrivacyEnterListener implements View.OnClickListener {

    private final PrivacyManager manager;

    private final Dialog dialog;

    private final Activity activity;

    public PrivacyEnterListener(PrivacyManager manager, Dialog dialog, Activity activity) {
        this.manager = manager;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        manager.agreed = true;
        manager.savedVersionCode = manager.versionCode;
        SpUtils.put(activity, manager.agreedKey, Boolean.TRUE);
        SpUtils.put(activity, manager.versionCodeKey, manager.versionCode);
        dialog.dismiss();
    }
}
