package com.vivo.ad.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The action button of an ad, with its word; a tap on it counts as a click on the ad's button.
 */
public class AdDownloadButton extends TextView {

    public AdDownloadButton(Context context) {
        super(context);
        // Shows "Open" until a caller sets another word; the text is centered in whatever size the
        // layout gives.
        setText("Open");
        setGravity(Gravity.CENTER);
        // Dark green, readable on the white ad container with or without the ad's own button
        // drawables from its assets.
        setTextColor(0xFF2E7D32);
    }

    public void setOnADWidgetClickListener(AdWidgetClickListener listener) {
        AdWidgetClickListener.attach(this, listener);
    }
}
