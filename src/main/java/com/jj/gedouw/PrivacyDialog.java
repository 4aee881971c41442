package com.jj.gedouw;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

/**
 * The privacy dialog: the tips with their policy link, Exit and Enter. The player has to choose.
 */
public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy);
        setCancelable(false);
    }
}
