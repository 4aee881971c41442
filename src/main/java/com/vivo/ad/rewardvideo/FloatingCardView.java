/*
 * Builds in code a horizontal strip holding a 48dp icon, a column with the title and description,
 * and an 88 by 34dp button, on white at 0xE6 alpha (230 of 255, about 90% opaque). It takes its
 * texts and button from EndCardView's static text and button factories, so their colours and
 * rounded button match the end card. The setters only fill these views and attach the button's
 * handler, and nothing else reacts to taps.
 */
package com.vivo.ad.rewardvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.mobilead.util.DensityUtils;

/**
 * The card along the bottom of a playing reward video: the app's icon, title and description, and
 * its button.
 */
public class FloatingCardView extends LinearLayout {

    private final ImageView icon;
    private final TextView title;
    private final TextView desc;
    private final TextView button;

    public FloatingCardView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#E6FFFFFF"));
        int iconSize = DensityUtils.dp2px(context, 48);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(iconSize, iconSize));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(DensityUtils.dp2px(context, 10), 0, DensityUtils.dp2px(context, 10), 0);
        title = EndCardView.text(context, 16, Color.parseColor("#222222"));
        desc = EndCardView.text(context, 12, Color.parseColor("#666666"));
        texts.addView(title);
        texts.addView(desc);
        // Width 0 with weight 1 gives the text column whatever width the icon and button leave, so
        // the button keeps its 88dp at the row's end.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        button = EndCardView.button(context);
        addView(button, new LayoutParams(DensityUtils.dp2px(context, 88), DensityUtils.dp2px(context, 34)));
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
}
