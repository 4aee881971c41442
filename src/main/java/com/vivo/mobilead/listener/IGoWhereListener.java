package com.vivo.mobilead.listener;

/**
 * Hears the player's choice in the reward video's intermediate dialog, with where the last touch
 * was lifted (raw and in-view coordinates).
 */
public interface IGoWhereListener {

    /**
     * rawX and rawY are screen coordinates; x and y are within the view.
     */
    void closeButton(int rawX, int rawY, int x, int y);

    void continueButton(int rawX, int rawY, int x, int y);
}
