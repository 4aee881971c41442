package com.vivo.ad.rewardvideo;

import android.content.Context;

/**
 * The end card in landscape: the icon beside the texts and the score.
 */
public class LandscapeEndCardView extends EndCardView {

    public LandscapeEndCardView(Context context) {
        // true places the icon beside the texts instead of above them.
        super(context, true);
    }
}
