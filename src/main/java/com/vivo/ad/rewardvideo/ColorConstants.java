/*
 * Holds four color ints parsed once, at class load, from XorDecryptor.decrypt results. It also
 * offers a parseColor helper that the reward-video views use for their own colors. A string
 * Color.parseColor rejects throws IllegalArgumentException.
 */
package com.vivo.ad.rewardvideo;

import android.graphics.Color;

import com.jj.gedouw.XorDecryptor;

public class ColorConstants {

    public static final int colorFirst = parseColor(XorDecryptor.decrypt("RCxWIiM/My1s", "ghodeyuk*8"));

    public static final int colorSecond = parseColor(XorDecryptor.decrypt("RC0pISM8Mw==", "ghodeyuk*8"));

    public static final int colorThird = parseColor(XorDecryptor.decrypt("RClZJVM4Qw==", "ghodeyuk*8"));

    public static final int colorFourth = parseColor(XorDecryptor.decrypt("RA4JV1ZKRg==", "ghodeyuk*8"));

    public static int parseColor(String colorString) {
        return Color.parseColor(colorString);
    }
}
