/*
 * A white-text rounded button that remembers where the finger was lifted and passes those
 * coordinates to an OnPositionClickListener when the click fires. onTouch records the ACTION_UP
 * position before the view dispatches the click, and onClick then reads the stored fields, so a
 * touch click reports its own lift point.
 */
package com.vivo.ad.rewardvideo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jj.gedouw.XorDecryptor;
import com.vivo.mobilead.util.DensityUtils;

public class TouchTrackingButton extends TextView implements View.OnClickListener, View.OnTouchListener {

    private OnPositionClickListener clickListener;
    private int localX;
    private int localY;
    private int rawY;
    private int rawX;

    public TouchTrackingButton(Context context) {
        this(context, null);
    }

    public TouchTrackingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchTrackingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
        setOnTouchListener(this);

        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        setTextColor(Color.WHITE);
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(ColorConstants.parseColor(XorDecryptor.decrypt("RC4pXVVIRg==", "ghodeyuk*8")));
        // An 18dp corner radius; the background is applied with setBackground from API 16 and
        // setBackgroundDrawable before it.
        normalDrawable.setCornerRadius(DensityUtils.dp2px(context, 18f));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(normalDrawable);
        } else {
            setBackgroundDrawable(normalDrawable);
        }
    }

    @Override
    public void onClick(View view) {
        // With no listener set, clicks are ignored. A click not preceded by a touch reports the
        // previous lift point, or zeros if there was none.
        if (clickListener != null) {
            clickListener.onPositionClick(rawX, rawY, localX, localY);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // Raw values are screen coordinates, while getX and getY are relative to this view;
            // all four are truncated to int.
            rawX = (int) motionEvent.getRawX();
            rawY = (int) motionEvent.getRawY();
            localX = (int) motionEvent.getX();
            localY = (int) motionEvent.getY();
        }
        // Returning false leaves the event to the view's normal handling, which is what triggers
        // onClick.
        return false;
    }

    /**
     * 记录按钮点击事件及坐标属性
     */
    public interface OnPositionClickListener {
        void onPositionClick(int rawX, int rawY, int localX, int localY);
    }

    public void setOnPositionClickListener(OnPositionClickListener listener) {
        this.clickListener = listener;
    }
}
