package com.vivo.ad.rewardvideo;

import android.content.Context;

/**
 * The end card in portrait: the icon above the texts and the score.
 */
public class PortraitEndCardView extends EndCardView {

    public PortraitEndCardView(Context context) {
        // false stacks the icon above the texts, the same layout as AppEndCardView.
        super(context, false);
    }
}
