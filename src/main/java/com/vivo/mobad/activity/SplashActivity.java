/*
 * Shows a splash screen with the app's icon and name, loads a VivoSplashAd, and leaves for the
 * main screen when the ad is dismissed, fails or times out. onCreate fills the views and, on API
 * 23 and later, may ask for permissions first, so the ad loads either from onCreate or from
 * onRequestPermissionsResult. A 5-second task on the main-thread handler calls jumpToMain unless
 * onADPresent or onNoAD removes it first. The resumed flag is shared by onPause, onResume and
 * handleAdEnd. It holds back the exit after a dismissal until the activity is back in the
 * foreground.
 */
package com.vivo.mobad.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.jj.gedouw.AdConfig;
import com.jj.gedouw.AppInfoUtil;
import com.jj.gedouw.EventReporter;
import com.jj.gedouw.ResourceIds;
import com.jj.gedouw.XorDecryptor;
import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;
import com.vivo.mobilead.util.VADLog;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity implements SplashAdListener {
    private Handler mainHandler;
    protected SplashAdParams.Builder paramsBuilder;
    private String posId;
    /**
     * False before the first onResume and after each onPause, true while in the foreground.
     * handleAdEnd also sets it when it finds it false.
     */
    public boolean resumed = false;
    protected VivoSplashAd splashAd;
    /**
     * Set only after loadAd and the timeout post both succeed, so a failed attempt can be retried
     * and a successful one happens at most once.
     */
    private boolean adRequested = false;

    /**
     * If the ad is dismissed in the foreground, resumed is true and the splash exits at once. If
     * it is dismissed while paused, resumed is false and only becomes true here. The next onResume
     * then sees true, calls back in and exits.
     */
    private void handleAdEnd() {
        if (this.resumed) {
            jumpToMain();
        } else {
            this.resumed = true;
        }
    }

    public SplashActivity() {
        // posId is read from AdConfig when the activity is constructed, so later changes to
        // AdConfig.splashPosId do not reach this instance.
        this.posId = AdConfig.splashPosId;
        // Bound to the main looper, so timeoutTask runs on the UI thread and can be removed from
        // any callback.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Fires 5000 ms after loadAd unless onADPresent, onNoAD or jumpToMain removes it.
     */
    Runnable timeoutTask = new Runnable() {
        @Override
        public final void run() {
            SplashActivity.this.jumpToMain();
        }
    };

    private void loadSplashAd(Activity activity, String posId, SplashAdListener splashAdListener) {
        try {
            if (!this.adRequested) {
                this.paramsBuilder = new SplashAdParams.Builder(posId);
                // The fetch timeout is 3000 ms, shorter than the 5000 ms fallback posted below. A
                // fetch that times out can therefore report through onNoAD before timeoutTask
                // runs.
                this.paramsBuilder.setFetchTimeout(3000);
                this.paramsBuilder.setAppTitle(XorDecryptor.decrypt("gtHQgfTzneq+3/z3", "ghodeyuk*8"));
                this.paramsBuilder.setAppDesc(XorDecryptor.decrypt("gsDegNzpkde70fDahsLzkPXizIDfjufr", "ghodeyuk*8"));
                // Every orientation other than portrait is treated as landscape.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    this.paramsBuilder.setSplashOrientation(1);
                } else {
                    this.paramsBuilder.setSplashOrientation(2);
                }
                this.splashAd = new VivoSplashAd(activity, splashAdListener, this.paramsBuilder.build());
                this.splashAd.loadAd();
                // Posted after loadAd. If loadAd throws, no timeout is pending, and the catch
                // block exits directly.
                this.mainHandler.postDelayed(this.timeoutTask, 5000);
                this.adRequested = true;
            }
        } catch (Exception e) {
            // Any failure while building or loading the ad is logged and ends the splash, so the
            // user is not left on a blank screen.
            VADLog.e(XorDecryptor.decrypt("SkVCSUhUWEYHFQ==", "ghodeyuk*8"), XorDecryptor.decrypt("AhodCxc=", "ghodeyuk*8"), e);
            e.printStackTrace();
            jumpToMain();
        }
    }

    private void jumpToMain() {
        try {
            // Removing the timeout prevents a second jumpToMain, and a second start of the main
            // screen, after this one.
            this.mainHandler.removeCallbacks(this.timeoutTask);
        } catch (Throwable th) {
        }
        try {
            Intent intent;
            // With no configured class, the intent carries only an action decoded from
            // XorDecryptor and relies on the system to resolve it.
            if (AdConfig.mainActivityClass != null) {
                intent = new Intent(this, AdConfig.mainActivityClass);
            } else {
                intent = new Intent();
                intent.setAction(XorDecryptor.decrypt("BgYLFgoQEUVDVhMNARBLGBYfQ1cJRiIlLDcqLGt1Ig==", "ghodeyuk*8"));
            }
            startActivity(intent);
        } catch (Throwable th) {
        }
        // Reached even if startActivity throws, so the splash always closes.
        finish();
    }

    @Override
    public void onADClicked() {
        VADLog.d(XorDecryptor.decrypt("NBgDBRYRNAheUREBGx0=", "ghodeyuk*8"), XorDecryptor.decrypt("CAYuICYVHAhBXQM=", "ghodeyuk*8"));
        // Each report passes posId, an empty string, a decoded string and a numeric code; clicks
        // use 4.
        EventReporter.getInstance().report(this, this.posId, "", XorDecryptor.decrypt("EQEZCzYJGQpZUA==", "ghodeyuk*8"), 4);
    }

    @Override
    public void onADDismissed() {
        VADLog.d(XorDecryptor.decrypt("NBgDBRYRNAheUREBGx0=", "ghodeyuk*8"), XorDecryptor.decrypt("CAYuICEQBgZDSxQNCw==", "ghodeyuk*8"));
        handleAdEnd();
    }

    @Override
    public void onADPresent() {
        VADLog.d(XorDecryptor.decrypt("NBgDBRYRNAheUREBGx0=", "ghodeyuk*8"), XorDecryptor.decrypt("CAYuIDULEBhPVhM=", "ghodeyuk*8"));
        try {
            // Once the ad is on screen the fallback timeout is cancelled, so a shown ad is ended
            // only by onADDismissed.
            this.mainHandler.removeCallbacks(this.timeoutTask);
        } catch (Throwable th) {
        }
        // Presentation is reported with code 1.
        EventReporter.getInstance().report(this, this.posId, "", XorDecryptor.decrypt("EQEZCzYJGQpZUA==", "ghodeyuk*8"), 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.oppo_activity_splash);
        try {
            ImageView icon = findViewById(ResourceIds.Id.img_icon);
            TextView title = findViewById(ResourceIds.Id.tv_title);
            TextView desc = findViewById(ResourceIds.Id.tv_desc);
            Drawable drawable = AppInfoUtil.getAppIcon(getPackageName(), this);
            if (drawable == null) {
                drawable = AppInfoUtil.getDefaultIcon(this);
            }
            if (drawable != null) {
                // A null icon and a null default leave the image view empty. Any failure in this
                // block is swallowed, so the ad still loads.
                icon.setBackgroundDrawable(drawable);
            }
            title.setText(AppInfoUtil.getAppName(this));
            desc.setText(XorDecryptor.decrypt("gcTNjNr3kdaV3/PA", "ghodeyuk*8"));
        } catch (Throwable th) {
        }
        // On API 23 and later, if permissions are missing, the ad waits for the request's answer
        // in onRequestPermissionsResult, so its timeout can't end the splash while the question
        // is open. adRequested keeps the call below from loading a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> requestPermissions = new ArrayList<>();
            if (checkSelfPermission(XorDecryptor.decrypt("BgYLFgoQEUVaXRUFBhcWEBoFBGoiKSs7NTE6JW9nNDwuMCA=", "ghodeyuk*8")) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions.add(XorDecryptor.decrypt("BgYLFgoQEUVaXRUFBhcWEBoFBGoiKSs7NTE6JW9nNDwuMCA=", "ghodeyuk*8"));
            }
            if (checkSelfPermission(XorDecryptor.decrypt("BgYLFgoQEUVaXRUFBhcWEBoFBG81ITshOjwtP29qKSkjOzYtOjlrfyI=", "ghodeyuk*8")) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions.add(XorDecryptor.decrypt("BgYLFgoQEUVaXRUFBhcWEBoFBG81ITshOjwtP29qKSkjOzYtOjlrfyI=", "ghodeyuk*8"));
            }
            if (requestPermissions.size() == 0) {
                loadSplashAd(this, this.posId, this);
            } else {
                // Request code 1024 is matched in onRequestPermissionsResult. Returning here skips
                // the unconditional load below.
                requestPermissions(requestPermissions.toArray(new String[requestPermissions.size()]), 1024);
                return;
            }
        }
        loadSplashAd(this, this.posId, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back and home keeps the splash from being left early.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNoAD(AdError error) {
        // The timeout is cleared before logging, so a failure in reporting cannot leave it
        // pending.
        try {
            this.mainHandler.removeCallbacks(this.timeoutTask);
        } catch (Throwable th) {
        }
        try {
            VADLog.d(XorDecryptor.decrypt("NBgDBRYRNAheUREBGx0=", "ghodeyuk*8"), XorDecryptor.decrypt("CAYhCyQ9Tw==", "ghodeyuk*8") + error.getErrorMsg());
            // Failures are reported with code 3 and the SDK's error message. splashAd may be null
            // if loadSplashAd threw before creating it.
            EventReporter.getInstance().reportError(this, this.posId, "", XorDecryptor.decrypt("EQEZCzYJGQpZUA==", "ghodeyuk*8"), 3, error.getErrorMsg());
            if (this.splashAd != null) {
                this.splashAd.close();
            }
        } catch (Throwable th) {
        }
        jumpToMain();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1024) {
            boolean permissionDenied = false;
            // Any single denial skips the ad.
            for (int result : grantResults) {
                if (PackageManager.PERMISSION_DENIED == result) {
                    permissionDenied = true;
                    break;
                }
            }
            if (!permissionDenied) {
                loadSplashAd(this, this.posId, this);
                return;
            }
        }
        jumpToMain();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.resumed) {
            handleAdEnd();
        }
        this.resumed = true;
    }
}
