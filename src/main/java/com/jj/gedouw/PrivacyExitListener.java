package com.jj.gedouw;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Exit in the privacy dialog: closes the dialog and the game.
 */
public class PrivacyExitListener implements View.OnClickListener {

    private final PrivacyManager manager;

    private final Dialog dialog;

    private final Activity activity;

    public PrivacyExitListener(PrivacyManager manager, Dialog dialog, Activity activity) {
        this.manager = manager;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.finish();
    }
}
