/*
 * Clips each draw of the image to a rounded rectangle the size of the view, reusing one path
 * object across draws.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * An image with rounded corners of the given radius in pixels.
 */
public class RoundImageView extends ImageView {

    private final float radius;

    private final Path clip = new Path();

    public RoundImageView(Context context, float radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without the reset, the reused path would gain one more rectangle on every draw.
        clip.reset();
        // Rebuilt from the current width and height on every draw, so the corners follow a resize;
        // a radius of 0 gives square corners.
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
