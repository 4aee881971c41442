package com.vivo.ad.rewardvideo;

import android.content.Context;

/**
 * The end card of an app ad, without a score: the icon above the texts.
 */
public class AppEndCardView extends EndCardView {

    public AppEndCardView(Context context) {
        // false stacks the icon above the texts, the same layout as PortraitEndCardView.
        super(context, false);
    }
}
