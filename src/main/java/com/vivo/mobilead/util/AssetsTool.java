package com.vivo.mobilead.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.io.InputStream;

/**
 * Images from the app's assets, by file name. A missing asset gives null, and the views that asked
 * show without it.
 */
public class AssetsTool {

    public static Bitmap getBitmap(Context context, String name) {
        // try-with-resources closes the stream on every path, including when decoding throws.
        try (InputStream in = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // Any failure to open or decode ends here, not only a missing file, and the caller
            // gets null.
            VADLog.d("AssetsTool", "an asset is missing");
            return null;
        }
    }

    public static Drawable getDrawable(Context context, String name) {
        Bitmap bitmap = getBitmap(context, name);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * The pressed drawable while pressed, the normal one otherwise; missing ones are left out.
     */
    public static StateListDrawable getStateListDrawable(Context context, Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        // Pressed goes in first: a StateListDrawable uses the first state set that matches, and
        // the empty set added below matches every state.
        if (pressed != null) {
            drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        if (normal != null) {
            drawable.addState(new int[]{}, normal);
        }
        return drawable;
    }
}
