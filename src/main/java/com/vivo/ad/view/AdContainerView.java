package com.vivo.ad.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The container of an ad's views; a tap on it counts as a click on the ad.
 */
public class AdContainerView extends RelativeLayout {

    public AdContainerView(Context context) {
        super(context);
    }

    public void setOnADWidgetClickListener(AdWidgetClickListener listener) {
        // The container, image and download button all wire taps through the same
        // AdWidgetClickListener.attach call.
        AdWidgetClickListener.attach(this, listener);
    }
}
