/*
 * Shows a dialog titled with an app's name, whose Open button starts that app and whose Close
 * button only closes it. Only the dialog from the latest show call is kept, so calling show twice
 * leaves the first one open after dismiss.
 */
package com.vivo.mobilead.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * The popup that names an app just installed from an ad and offers to open it.
 */
public class PageReporter {

    private final Activity activity;

    private AlertDialog dialog;

    public PageReporter(Activity activity) {
        this.activity = activity;
    }

    public void show(final String packageName, String appName) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(appName)
                .setMessage(appName + " is installed")
                .setPositiveButton("Open", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // getLaunchIntentForPackage gives null when the package has no launch
                        // activity or is not installed, and then Open only closes the dialog.
                        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                        if (intent != null) {
                            activity.startActivity(intent);
                        }
                    }
                })
                .setNegativeButton("Close", null)
                .show();
    }

    public void dismiss() {
        // Null until show has run once, so calling dismiss before that does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
