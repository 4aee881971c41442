package com.jj.gedouw;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * The game's privacy state: the policy text, the app's version and the version whose policy the
 * player agreed to (kept through SpUtils under the two keys), and the floating menu that leads to
 * the policy.
 */
public class PrivacyManager {

    private static final PrivacyManager INSTANCE = new PrivacyManager();

    public final String versionCodeKey = "privacy_version_code";

    public final String agreedKey = "privacy_agreed";

    public final Handler handler = new Handler(Looper.getMainLooper());

    public FloatMenu floatMenu;

    public String text;

    public long versionCode;

    public long savedVersionCode;

    public boolean agreed;

    public static PrivacyManager getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the privacy policy over the activity.
     */
    public void showPolicy(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
