package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.vivo.sdkplugin.order.OrderManager;
import com.vivo.unionsdk.service.ServiceManager;

/**
 * The union SDK's entry: initSdk starts the connection to the union service for the app id and
 * the order manager; exit asks the player to confirm leaving the game.
 */
public class VivoUnionSDK {

    /**
     * Null until initSdk runs, and so getServiceManager is null too.
     */
    private static ServiceManager sServiceManager;

    private static OrderManager sOrderManager;

    /**
     * A business app talks to the service in mode 1, any other in mode 0.
     */
    public static void initSdk(Context context, String appId, boolean isBusiness) {
        // Made before the service manager connects, so answers from the service find an order
        // manager.
        sOrderManager = new OrderManager(context.getApplicationContext(), null);
        sServiceManager = new ServiceManager(context, appId, isBusiness ? 1 : 0, true);
        sServiceManager.connect();
    }

    public static ServiceManager getServiceManager() {
        return sServiceManager;
    }

    public static OrderManager getOrderManager() {
        return sOrderManager;
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setCancelable(false)
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // callback is used without a null check, so a caller must pass one.
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                })
                .show();
    }
}
