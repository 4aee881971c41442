package com.jj.gedouw;

import com.vivo.mobilead.manager.VivoAdManager;

/**
 * Starts the game's SDK modules when the application is created.
 */
public class ModuleLauncher {

    public static void launch() {
        VivoAdManager.getInstance().init(MyApp.getInstance(), AdConfig.mediaId);
    }
}
