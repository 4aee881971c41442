package com.vivo.ad.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * An ad's image; a tap on it counts as a click on the ad.
 */
public class AdImageView extends ImageView {

    public AdImageView(Context context) {
        super(context);
    }

    public void setOnADWidgetClickListener(AdWidgetClickListener listener) {
        // Uses the same attach call as the container and the download button.
        AdWidgetClickListener.attach(this, listener);
    }
}
