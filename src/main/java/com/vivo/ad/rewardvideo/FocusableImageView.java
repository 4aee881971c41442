/*
 * Shows an asset bitmap on a transparent background and takes focus whenever touched, while
 * leaving the touch to normal handling.
 */
package com.vivo.ad.rewardvideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jj.gedouw.XorDecryptor;
import com.vivo.mobilead.util.AssetsTool;

@SuppressLint("ViewConstructor")
public class FocusableImageView extends ImageView implements View.OnTouchListener{

    private Context context;

    public FocusableImageView(Context context) {
        // This path runs initView through the three-argument constructor before context is stored.
        // Only this constructor sets the field, so the others leave it null.
        this(context, null);
        this.context = context;
    }

    public FocusableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }

    private void initView() {
        setBackgroundColor(Color.TRANSPARENT);
        setImageBitmap(AssetsTool.getBitmap(getContext(), XorDecryptor.decrypt("Bg4EOwYNBwd1VRIcCkoVFxI=", "ghodeyuk*8")));
        setOnTouchListener(this);
        // Being focusable in touch mode lets requestFocus succeed from a touch.
        setFocusableInTouchMode(true);
        setFocusable(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Focus is requested on every touch event, not only ACTION_DOWN. Returning false lets the
        // view's own touch handling still run.
        requestFocus();
        return false;
    }
}
