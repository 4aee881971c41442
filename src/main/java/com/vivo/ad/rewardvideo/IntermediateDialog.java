/*
 * Builds in code a white panel with 8dp rounded corners: a centred message above a row of two
 * equal text buttons, close on the left and continue on the right. No text or handler is set here,
 * so callers must supply the words and both click listeners through the setters; until then both
 * buttons are blank and inert.
 */
package com.vivo.ad.rewardvideo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.mobilead.util.DensityUtils;

/**
 * The dialog laid over a reward video: its message, and a close and a continue button.
 */
public class IntermediateDialog extends LinearLayout {

    private final TextView message;
    private final TextView closeButton;
    private final TextView continueButton;

    public IntermediateDialog(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = DensityUtils.dp2px(context, 16);
        setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DensityUtils.dp2px(context, 8));
        setBackground(background);
        message = EndCardView.text(context, 16, Color.parseColor("#222222"));
        message.setGravity(Gravity.CENTER);
        // Height 0 with weight 1 gives the message the vertical space left after the button row
        // inside the dialog's own height.
        addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(context);
        closeButton = EndCardView.text(context, 15, Color.parseColor("#333333"));
        closeButton.setGravity(Gravity.CENTER);
        continueButton = EndCardView.text(context, 15, Color.parseColor("#1E6FD9"));
        continueButton.setGravity(Gravity.CENTER);
        int height = DensityUtils.dp2px(context, 40);
        // Width 0 and weight 1 on both buttons split the row evenly between close and continue.
        buttons.addView(closeButton, new LayoutParams(0, height, 1));
        buttons.addView(continueButton, new LayoutParams(0, height, 1));
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        message.setText(text);
    }

    public void setCloseButtonText(String text) {
        closeButton.setText(text);
    }

    public void setContinueButtonText(String text) {
        continueButton.setText(text);
    }

    /**
     * Takes a colour string such as "#FF5722". Color.parseColor throws IllegalArgumentException on
     * a malformed or unknown colour, and in that case the default #1E6FD9 stays.
     */
    public void setContinueButtonTextColor(String color) {
        continueButton.setTextColor(Color.parseColor(color));
    }

    public void setCloseButtonClickListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setContinueButtonClickListener(View.OnClickListener listener) {
        continueButton.setOnClickListener(listener);
    }
}
