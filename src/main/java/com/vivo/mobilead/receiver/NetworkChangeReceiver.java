/*
 * A broadcast receiver that, on the first broadcast it sees while a network is connected, resets
 * NetworkStateManager and sends its pending reports. Later broadcasts to the same instance are
 * only logged. The handled flag belongs to each instance, so a new receiver instance handles the
 * first connected broadcast again.
 */
package com.vivo.mobilead.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jj.gedouw.XorDecryptor;
import com.vivo.device.NetworkUtils;
import com.vivo.mobilead.manager.NetworkStateManager;
import com.vivo.mobilead.util.VADLog;

/**
 * 网络状态变化的广播接收器
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private boolean handled = false;

    /**
     * 重写onReceive方法
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        final String tag = XorDecryptor.decrypt("NQ0fCxcNEBlkXRMrBwULHhAZeF0EDQYSAAs=", "ghodeyuk*8");
        VADLog.i(tag, XorDecryptor.decrypt("CAY9AQYcHB1PGAkNG0QGERQFTV0=",
                "ghodeyuk*8"));
        // 如果收到多次，就只处理第一次
        if (handled) {
            VADLog.w(tag, XorDecryptor.decrypt("DwkcRAEcFAcGGBUNGxEXFw==",
                    "ghodeyuk*8"));
            return;
        }

       int networkState = NetworkUtils.getNetworkType(context);
        // 有网络时
        if (networkState != 0) {
            VADLog.i(tag, XorDecryptor.decrypt("CQ0bEwoLHktJVwkGCgcRHBE=", "ghodeyuk*8"));
            handled = true;
            NetworkStateManager.getInstance().reset();
            NetworkStateManager.getInstance().reportPending();
        }
    }
}
