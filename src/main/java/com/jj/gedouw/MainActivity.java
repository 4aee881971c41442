/*
 * Bridges the Unity game to Android. Its public methods report results to Unity with
 * UnitySendMessage, and show toasts or the vivo exit dialog on the UI thread. onCreate builds a
 * floating privacy menu once, shown later through PrivacyManager's handler. It also shows a
 * privacy dialog until that dialog is accepted for the installed version code. onDestroy drops the
 * menu and any pending callbacks. The activity field, set in onCreate, is the context every
 * Runnable here uses.
 */
package com.jj.gedouw;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Both branches pass result to Unity unchanged; the comparison only decides whether a toast is
     * posted first. The toast goes through runOnUiThread, while UnitySendMessage is called
     * directly on whatever thread invoked this method.
     */
    public void ADCallBackJAVA(String result) {
        // Runs when result has the same contents as the decoded constant.
        if (XorDecryptor.decrypt("Vw==", "ghodeyuk*8").equals(result)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, XorDecryptor.decrypt("gfLtgvLZkNKV3fbi", "ghodeyuk*8"), Toast.LENGTH_SHORT).show();
                }
            });
            UnityPlayer.UnitySendMessage(
                    XorDecryptor.decrypt("NCwk", "ghodeyuk*8"),
                    XorDecryptor.decrypt("JiwsBQkVNwpJUyQ7", "ghodeyuk*8"),
                    result
            );
        } else {
            UnityPlayer.UnitySendMessage(
                    XorDecryptor.decrypt("NCwk", "ghodeyuk*8"),
                    XorDecryptor.decrypt("JiwsBQkVNwpJUyQ7", "ghodeyuk*8"),
                    result
            );
            XorDecryptor.decrypt("VlleVVRIRFobCVZZXlVUSEQ=", "ghodeyuk*8");
            XorDecryptor.decrypt("JiwwMgwdEAR1UAM=", "ghodeyuk*8");
        }
    }

    public void AD_Screen_MainUI() {
        XorDecryptor.decrypt("VlleVVRIRFobCVZZXlVUSEQ=", "ghodeyuk*8");
        XorDecryptor.decrypt("JiwwNwYLEA5EZyoJBgowMA==", "ghodeyuk*8");
    }

    public void AD_Screen_Play() {
        XorDecryptor.decrypt("VlleVVRIRFobCVZZXlVUSEQ=", "ghodeyuk*8");
        XorDecryptor.decrypt("JiwwNwYLEA5EZzcEDh0=", "ghodeyuk*8");
    }

    /**
     * Shows the toast, then calls ADCallBackJAVA with the same decoded constant that method
     * compares against. Its matching branch therefore runs, posting a second toast and sending the
     * result to Unity.
     */
    public void AD_Video() {
        XorDecryptor.decrypt("VlleVVRIRFobCVZZXlVUSEQ=", "ghodeyuk*8");
        XorDecryptor.decrypt("JiwwMgwdEAQ=", "ghodeyuk*8");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, XorDecryptor.decrypt("gfLtgvLZkNKV3fbi", "ghodeyuk*8"), Toast.LENGTH_SHORT).show();
            }
        });
        ADCallBackJAVA(XorDecryptor.decrypt("Vw==", "ghodeyuk*8"));
    }

    /**
     * The exit prompt is opened on the UI thread. Only confirming it finishes the activity;
     * cancelling leaves the game running.
     */
    public void AD_QuitGame() {
        XorDecryptor.decrypt("VlleVVRIRFobCVZZXlVUSEQ=", "ghodeyuk*8");
        XorDecryptor.decrypt("JiwwNRAQASxLVQI=", "ghodeyuk*8");
        XorDecryptor.decrypt("VlleVVRIRFobCVZZXlVUSEQ=", "ghodeyuk*8");
        XorDecryptor.decrypt("JiwwNRAQASxLVQI=", "ghodeyuk*8");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                VivoUnionSDK.exit(activity, new VivoExitCallback() {
                    @Override
                    public void onExitConfirm() {
                        // 确定退出游戏
                        activity.finish();
                    }

                    @Override
                    public void onExitCancel() {
                        // 取消退出游戏
                    }
                });
            }
        });
    }

    public void AD_MoreGame() {
        XorDecryptor.decrypt("VlleVVRIRFobCVZZXlVUSEQ=", "ghodeyuk*8");
        XorDecryptor.decrypt("JiwwKQoLECxLVQI=", "ghodeyuk*8");
    }

    public void AD_Screen_Win() {
        XorDecryptor.decrypt("VlleVVRIRFobCVZZXlVUSEQ=", "ghodeyuk*8");
        XorDecryptor.decrypt("JiwwNwYLEA5EZzABAQ==", "ghodeyuk*8");
    }

    public void AD_Screen_Lose() {
        XorDecryptor.decrypt("VlleVVRIRFobCVZZXlVUSEQ=", "ghodeyuk*8");
        XorDecryptor.decrypt("JiwwNwYLEA5EZysHHAE=", "ghodeyuk*8");
    }

    public void AD_Screen_Store() {
        XorDecryptor.decrypt("VlleVVRIRFobCVZZXlVUSEQ=", "ghodeyuk*8");
        XorDecryptor.decrypt("JiwwNwYLEA5EZzQcABYA", "ghodeyuk*8");
    }

    public void AD_Screen_Pause() {
        XorDecryptor.decrypt("VlleVVRIRFobCVZZXlVUSEQ=", "ghodeyuk*8");
        XorDecryptor.decrypt("JiwwNwYLEA5EZzcJGhcA", "ghodeyuk*8");
    }

    public void AD_Screen_Statistics() {
        XorDecryptor.decrypt("VlleVVRIRFobCVZZXlVUSEQ=", "ghodeyuk*8");
        XorDecryptor.decrypt("JiwwNwYLEA5EZzQcDhAMCgECSUs=", "ghodeyuk*8");
    }

    public void AD_Screen_Setting() {
        XorDecryptor.decrypt("VlleVVRIRFobCVZZXlVUSEQ=", "ghodeyuk*8");
        XorDecryptor.decrypt("JiwwNwYLEA5EZzQNGxAMFxI=", "ghodeyuk*8");
    }

    public void AD_Screen_Achievement() {
        XorDecryptor.decrypt("VlleVVRIRFobCVZZXlVUSEQ=", "ghodeyuk*8");
        XorDecryptor.decrypt("JiwwNwYLEA5EZyYLBw0ADxAGT1YT", "ghodeyuk*8");
    }

    /**
     * Null until onCreate assigns it. The methods that post Runnables or open the exit dialog rely
     * on onCreate having run first.
     */
    Activity activity;

    /**
     * Returns 0 on every call.
     */
    public int MoreGamesControl() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned right after super.onCreate so the callbacks below, and any later call from
        // Unity, find a context.
        this.activity = this;

        // Floating menu with the privacy entry, created once
        PrivacyManager manager = PrivacyManager.getInstance();
        // PrivacyManager is a singleton, so this check keeps the menu from being built twice;
        // onDestroy drops it, so a recreated activity builds its own.
        if (manager.floatMenu == null) {
            // The list holds a single entry: a decoded title, the privacy icon, and tag "0".
            ArrayList<FloatMenuItem> items = new ArrayList<>();
            items.add(new FloatMenuItem(XorDecryptor.decrypt("jvL/g8L4", "ghodeyuk*8"),
                    BitmapFactory.decodeResource(getResources(), R.drawable.privacyicon), "0"));
            FloatMenu.Builder builder = new FloatMenu.Builder();
            builder.activity = this;
            builder.logo = BitmapFactory.decodeResource(getResources(), R.drawable.settings);
            builder.drawBackground = true;
            builder.backgroundColor = 0xFFE4E4E1;
            builder.backgroundDrawable = getResources().getDrawable(R.drawable.yw_game_float_menu_bg);
            builder.items = items;
            builder.position = 0;
            builder.showCount = false;
            builder.listener = new PolicyMenuListener(manager, this);
            // Storing the menu on the singleton is what the null check above and onDestroy both
            // read.
            manager.floatMenu = new FloatMenu(builder);
            // The menu is not shown here; ShowFloatMenuTask runs 2000 ms later. onDestroy removes
            // it from the handler if the activity goes away before then.
            manager.handler.postDelayed(new ShowFloatMenuTask(manager, items), 2000L);
        }

        // Privacy dialog, shown until accepted for the current version
        PrivacyManager privacy = PrivacyManager.getInstance();
        privacy.text = XorDecryptor.decrypt("gtHQgdLnnPCd3/PdiMP0n//rzKTugfb0gPzZjqWA", "ghodeyuk*8");
        privacy.versionCode = AppUtils.getVersionCode(this);
        // The defaults 0L and false are handed to SpUtils for keys that have never been saved.
        privacy.savedVersionCode = (Long) SpUtils.get(this, privacy.versionCodeKey, 0L);
        privacy.agreed = (Boolean) SpUtils.get(this, privacy.agreedKey, Boolean.FALSE);
        // Either condition alone reopens the dialog. For example, an acceptance saved while
        // versionCode was 5 no longer counts once versionCode reads 6.
        if (!privacy.agreed || privacy.savedVersionCode != privacy.versionCode) {
            PrivacyDialog dialog = new PrivacyDialog(this);
            TextView tipsView = dialog.findViewById(R.id.tv_privacy_tips);
            TextView exitButton = dialog.findViewById(R.id.btn_exit);
            TextView enterButton = dialog.findViewById(R.id.btn_enter);
            dialog.show();
            String tips = getResources().getString(R.string.privacy_tips);
            String linkText = getResources().getString(R.string.privacy_tips_key2);
            // tips must contain linkText, or indexOf is -1 and the spans below get an invalid
            // start. Example: tips "Read the policy" with linkText "policy" gives indexOf 9 and a
            // span from 9 to 15.
            int indexOf = tips.indexOf(linkText);
            SpannableString spannable = new SpannableString(tips);
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), indexOf,
                    linkText.length() + indexOf, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannable.setSpan(new AbsoluteSizeSpan(18, true), indexOf, linkText.length() + indexOf, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            new ShowPolicyTask(privacy, this);
            // The clickable span covers the same range as the color and size spans. It only
            // receives taps because of the LinkMovementMethod set below.
            spannable.setSpan(new PolicyLinkSpan(privacy, this), indexOf, linkText.length() + indexOf, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // A transparent highlight stops the link from flashing a selection color when pressed.
            tipsView.setHighlightColor(Color.TRANSPARENT);
            tipsView.setMovementMethod(LinkMovementMethod.getInstance());
            tipsView.setText(spannable);
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            double width = defaultDisplay.getWidth();
            // The dialog is 80% of the display width, truncated to an int: 1080 px gives 864.
            attributes.width = (int) (width * 0.8);
            dialog.getWindow().setAttributes(attributes);
            // The exit and enter listeners get the manager, the dialog and this activity, so
            // dismissing and recording the choice happen in them.
            exitButton.setOnClickListener(new PrivacyExitListener(privacy, dialog, this));
            enterButton.setOnClickListener(new PrivacyEnterListener(privacy, dialog, this));
        }
    }

    @Override
    protected void onDestroy() {
        // The menu and its pending show belong to this activity.
        PrivacyManager.getInstance().handler.removeCallbacksAndMessages(null);
        // Cleared so the next onCreate sees null and builds a fresh menu bound to the new
        // activity.
        PrivacyManager.getInstance().floatMenu = null;
        super.onDestroy();
    }

}
