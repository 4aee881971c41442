package com.vivo.ad.dialog;

import android.graphics.Bitmap;

/**
 * What an interstitial dialog shows: its texts, its picture or icon, its mark, and the styles
 * the ad asks for.
 */
public class AdDialogInfo {

    private String title;
    private String desc;
    private boolean hasText;
    private boolean hasMaterial;
    private int buttonStyle;
    private String tagKey;
    private String tagValue;
    private String tagExtra;
    private boolean hasDownloadStyle;
    private boolean hasExtraStyle;
    private int adType;
    private Bitmap icon;
    private Bitmap image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /** True for an app ad, whose title and description are shown. */
    public boolean isHasText() {
        return hasText;
    }

    public void setHasText(boolean hasText) {
        this.hasText = hasText;
    }

    /** True for a quick-app ad, whose title and description are shown too. */
    public boolean isHasMaterial() {
        return hasMaterial;
    }

    public void setHasMaterial(boolean hasMaterial) {
        this.hasMaterial = hasMaterial;
    }

    /** Style 6 has no button. */
    public int getButtonStyle() {
        return buttonStyle;
    }

    public void setButtonStyle(int buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    public String getTagKey() {
        return tagKey;
    }

    public void setTagKey(String tagKey) {
        this.tagKey = tagKey;
    }

    public String getTagValue() {
        return tagValue;
    }

    public void setTagValue(String tagValue) {
        this.tagValue = tagValue;
    }

    public String getTagExtra() {
        return tagExtra;
    }

    public void setTagExtra(String tagExtra) {
        this.tagExtra = tagExtra;
    }

    /** True when the app ad's deeplink may be used: its button opens rather than downloads. */
    public boolean isHasDownloadStyle() {
        return hasDownloadStyle;
    }

    public void setHasDownloadStyle(boolean hasDownloadStyle) {
        this.hasDownloadStyle = hasDownloadStyle;
    }

    public void setHasExtraStyle(boolean hasExtraStyle) {
        this.hasExtraStyle = hasExtraStyle;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
