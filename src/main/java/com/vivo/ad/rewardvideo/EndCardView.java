/*
 * Builds in code a full-size card to lay over a reward video: a FrameLayout with an 80% opaque
 * black background, holding a centred icon and a stack of texts, an empty ad-mark strip at the
 * bottom start and a close glyph at the top end. A subclass passes the constructor's flag to put
 * the icon beside the texts or above them. The setters fill these views and attach the button and
 * close handlers, and getView hands the root to whoever adds it to a layout. The score line starts
 * hidden and keeps the last score, so that the download count can be appended to it.
 */
package com.vivo.ad.rewardvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.mobilead.util.DensityUtils;

import java.util.Locale;

/**
 * The card shown over a reward video at its end: a background, the app's icon, title and
 * description, an optional score with download count, a button, the ad mark and a close control.
 * Subclasses choose the layout.
 */
public abstract class EndCardView {

    private final FrameLayout root;
    private final ImageView icon;
    private final TextView title;
    private final TextView desc;
    private final TextView score;
    private final TextView button;
    private final TextView close;
    private final LinearLayout adTag;
    private float scoreValue;

    /**
     * With horizontal, the icon stands beside the texts; otherwise above them.
     */
    protected EndCardView(Context context, boolean horizontal) {
        root = new FrameLayout(context);
        // 0xCC alpha is 204 of 255, so the video shows dimly through until setBg replaces this
        // colour with an image.
        root.setBackgroundColor(Color.parseColor("#CC000000"));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int iconSize = DensityUtils.dp2px(context, 72);
        icon = new ImageView(context);
        content.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dp2px(context, 12);
        texts.setPadding(padding, padding, padding, padding);
        title = text(context, 20, Color.WHITE);
        desc = text(context, 14, Color.parseColor("#DDDDDD"));
        score = text(context, 14, Color.parseColor("#FFC107"));
        // GONE rather than INVISIBLE, so the hidden score takes no space in the text stack until
        // setScoreState(true) is called.
        score.setVisibility(View.GONE);
        button = button(context);
        texts.addView(title);
        texts.addView(desc);
        texts.addView(score);
        texts.addView(button, new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 160), DensityUtils.dp2px(context, 40)));
        content.addView(texts);
        root.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        adTag = new LinearLayout(context);
        adTag.setBackgroundColor(Color.parseColor("#66000000"));
        // The strip is left empty; callers fill it through getAdTagView.
        root.addView(adTag, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        // Added after the content and the strip, so the FrameLayout draws the close control over
        // them at its 40dp square in the top end corner.
        close = text(context, 24, Color.WHITE);
        close.setText("\u00d7");
        close.setGravity(Gravity.CENTER);
        int closeSize = DensityUtils.dp2px(context, 40);
        root.addView(close, new FrameLayout.LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.END));
    }

    /**
     * Shared by FloatingCardView and IntermediateDialog. TextView.setTextSize(float) reads the
     * number as scaled pixels.
     */
    static TextView text(Context context, int sizeDp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(sizeDp);
        view.setTextColor(color);
        return view;
    }

    static TextView button(Context context) {
        TextView view = text(context, 15, Color.WHITE);
        view.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#1E6FD9"));
        // An 18dp radius on a 40dp-high button nearly rounds its ends into half circles.
        background.setCornerRadius(DensityUtils.dp2px(context, 18));
        view.setBackground(background);
        return view;
    }

    public View getView() {
        return root;
    }

    public LinearLayout getAdTagView() {
        return adTag;
    }

    public void setBg(Bitmap bitmap) {
        root.setBackground(new BitmapDrawable(root.getResources(), bitmap));
    }

    public void setIcon(Bitmap bitmap) {
        icon.setImageBitmap(bitmap);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setDesc(String text) {
        desc.setText(text);
    }

    public void setBtnText(String text) {
        button.setText(text);
    }

    public void setBtnClick(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    public void setCloseClick(View.OnClickListener listener) {
        close.setOnClickListener(listener);
    }

    public void setScoreState(boolean shown) {
        score.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public void setScore(float value) {
        scoreValue = value;
        // Locale.ROOT keeps a dot as the decimal mark whatever the device language; for example,
        // 4.5 shows as "★ 4.5".
        score.setText(String.format(Locale.ROOT, "\u2605 %.1f", value));
    }

    /**
     * Shown after the score.
     */
    public void setDownloadCount(String count) {
        // Reuses the value stored by setScore, so that must come first; with no score set, the
        // line starts "★ 0.0". For example, setScore(4.5) then setDownloadCount("10k") gives "★
        // 4.5  10k", and a later setScore call drops the count again.
        score.setText(String.format(Locale.ROOT, "\u2605 %.1f  %s", scoreValue, count));
    }
}
