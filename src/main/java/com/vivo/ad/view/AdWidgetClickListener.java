package com.vivo.ad.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hears a click on an ad's view, with where the touch went down and up (screen coordinates).
 */
public interface AdWidgetClickListener {

    void onWidgetClick(View view, int downX, int downY, int upX, int upY, boolean isTriggerClick);

    /**
     * Makes a tap on the view a click that the listener hears.
     */
    static void attach(View view, final AdWidgetClickListener listener) {
        // Slots 0 and 1 hold the down point and slots 2 and 3 the up point; both listeners share
        // them.
        final int[] touch = new int[4];
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only DOWN and UP write here; moves and cancels leave the last points in place.
                int offset = event.getAction() == MotionEvent.ACTION_UP ? 2 : 0;
                if (event.getAction() == MotionEvent.ACTION_DOWN || offset == 2) {
                    touch[offset] = (int) event.getRawX();
                    touch[offset + 1] = (int) event.getRawY();
                }
                // Returning false lets the view keep handling the touch, so its click listener
                // still fires.
                return false;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWidgetClick(v, touch[0], touch[1], touch[2], touch[3], true);
                }
            }
        });
    }
}
