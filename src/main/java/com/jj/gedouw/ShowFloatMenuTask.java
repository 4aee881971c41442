package com.jj.gedouw;

import java.util.List;

/**
 * Shows the floating menu with its items.
 */
public class ShowFloatMenuTask implements Runnable {

    private final PrivacyManager manager;

    private final List<FloatMenuItem> items;

    public ShowFloatMenuTask(PrivacyManager manager, List<FloatMenuItem> items) {
        this.manager = manager;
        this.items = items;
    }

    @Override
    public void run() {
        manager.floatMenu.show(items);
    }
}
