package com.vivo.unionsdk.service;

import android.content.Context;

/**
 * A connection to the union service. It reports its status to its listener: 0 when connected,
 * 3 when it could not connect, 4 when the connection is lost.
 */
public abstract class ServiceClient {

    public interface StateListener {
        void onStatusChanged(int status);
    }

    protected Context context;
    protected String appId;
    protected int mode;
    protected StateListener listener;

    public ServiceClient(Context context, String appId, int mode, StateListener listener) {
        this.context = context;
        this.appId = appId;
        this.mode = mode;
        this.listener = listener;
    }

    /**
     * Subclasses report through listener and must check it for null, because stop() may already
     * have cleared it.
     */
    public abstract void start();

    /**
     * A stopped client reports nothing more.
     */
    public void stop() {
        // Only the listener is dropped; context, appId and mode stay set.
        this.listener = null;
    }
}
