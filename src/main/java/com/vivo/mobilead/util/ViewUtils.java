package com.vivo.mobilead.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.mobilead.marterial.MaterialHelper;

/**
 * View ids for views made in code, and the ad mark ("ad" label and logo) of an ad.
 */
public class ViewUtils {

    public static int generateViewId() {
        // Ids from View.generateViewId don't clash with ids from the app's resources.
        return View.generateViewId();
    }

    public static boolean isAddTagToContainer(Context context, String adLogo, String adText, String tag,
                                              LinearLayout container) {
        // The label is 10dp unless a size is given.
        return isAddTagToContainer(context, adLogo, adText, tag, container, 10);
    }

    /**
     * Fills the container with the ad's logo (when its image has been loaded) and its label (the
     * ad text, or else the tag). True when anything was put in.
     */
    public static boolean isAddTagToContainer(Context context, String adLogo, String adText, String tag,
                                              LinearLayout container, int textSizeDp) {
        if (container == null) {
            return false;
        }
        // Cleared first, so a second call replaces the mark instead of adding to it.
        container.removeAllViews();
        Bitmap logo = MaterialHelper.from().getBitmap(adLogo);
        if (logo != null) {
            ImageView logoView = new ImageView(context);
            logoView.setImageBitmap(logo);
            // The logo square is 2dp larger than the text: 12dp at the default 10.
            int size = DensityUtils.dp2px(context, textSizeDp + 2);
            container.addView(logoView, new LinearLayout.LayoutParams(size, size));
        }
        // The ad text wins; the tag is used only when the ad text is null or empty.
        String label = TextUtils.isEmpty(adText) ? tag : adText;
        if (!TextUtils.isEmpty(label)) {
            TextView labelView = new TextView(context);
            labelView.setText(label);
            labelView.setTextColor(Color.WHITE);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp);
            labelView.setPadding(DensityUtils.dp2px(context, 3), 0, DensityUtils.dp2px(context, 3), 0);
            container.addView(labelView);
        }
        // False when neither logo nor label went in; the container is then left empty.
        return container.getChildCount() > 0;
    }
}
