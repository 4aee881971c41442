/*
 * Builds a rounded pill holding a countdown label and a hidden close label side by side.
 * setVideoLength writes the count followed by a one-character suffix, and getCurrentLength reads
 * it back by dropping that last character. setShowCloseButton reveals the close label, whose
 * clicks go to the listener given to setOnCloseClickListener.
 */
package com.vivo.ad.rewardvideo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jj.gedouw.XorDecryptor;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ViewUtils;

public class SkipCountdownView extends LinearLayout {

    private TextView lengthText;
    private TextView closeButton;

    public SkipCountdownView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // 33dp is both the pill height and the width of the square countdown label.
        int viewHeight = DensityUtils.dp2px(getContext(), 33f);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(ColorConstants.parseColor(XorDecryptor.decrypt("RFBfVFVJRVsa", "ghodeyuk*8")));
        // A 16dp radius on a 33dp-high view rounds the ends almost fully.
        normalDrawable.setCornerRadius(DensityUtils.dp2px(context, 16f));

        // setBackground exists only from API 16, so older releases use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(normalDrawable);
        } else {
            setBackgroundDrawable(normalDrawable);
        }
        setPadding(DensityUtils.dp2px(context, 8f), 0, DensityUtils.dp2px(context, 8f), 0);

        LayoutParams params = new LayoutParams(viewHeight, viewHeight);
        lengthText = new TextView(context);
        lengthText.setGravity(Gravity.CENTER);
        lengthText.setTextColor(ColorConstants.parseColor(XorDecryptor.decrypt("RC4pXVVIRg==", "ghodeyuk*8")));
        lengthText.setId(ViewUtils.generateViewId());
        lengthText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        addView(lengthText, params);

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, viewHeight);// 字的高度
        closeButton = new TextView(context);
        closeButton.setTextColor(ColorConstants.parseColor(XorDecryptor.decrypt("RC4pIiM/Mw==", "ghodeyuk*8")));
        closeButton.setId(ViewUtils.generateViewId());
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        closeButton.setTextColor(Color.WHITE);
        closeButton.setText(XorDecryptor.decrypt("gu3cjfLU", "ghodeyuk*8"));
        // Hidden and taking no space until setShowCloseButton(true).
        closeButton.setVisibility(GONE);
        params.setMargins(0, 0, DensityUtils.dp2px(context, 8f), 0);
        addView(closeButton, params);

    }

    public int getCurrentLength() {
        String text = lengthText.getText().toString();
        // An empty label, as before any setVideoLength, reads as 0.
        if (text.length() == 0) {
            return 0;
        }
        // Drops the suffix added by setVideoLength, so a label of 5 plus suffix yields 5. Text
        // that is not a number before its last character throws NumberFormatException.
        return Integer.valueOf(text.substring(0, text.length() - 1));
    }

    public void setOnCloseClickListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setShowCloseButton(boolean show) {
        closeButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void setVideoLength(int videoLength) {
        // Negative values are shown as 0, so setVideoLength(-3) displays 0 with its suffix.
        videoLength = videoLength < 0 ? 0 : videoLength;
        lengthText.setText(videoLength + XorDecryptor.decrypt("FA==", "ghodeyuk*8"));
    }
}
