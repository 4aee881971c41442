package com.vivo.unionsdk.open;

/**
 * Hears the player's answer to the exit confirmation of VivoUnionSDK.exit.
 */
public interface VivoExitCallback {

    /**
     * The dialog can't be closed by back or an outside tap, so an exit normally ends in one of
     * these.
     */
    void onExitConfirm();

    void onExitCancel();
}
