package com.vivo.mobilead.manager;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.vivo.device.ContextHolder;
import com.vivo.device.NetworkUtils;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.receiver.NetworkChangeReceiver;
import com.vivo.mobilead.storage.AdEvent;
import com.vivo.mobilead.storage.AdEventStore;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.WorkerThread;

/**
 * Sends report events. An event that can't be sent, offline or failed, is kept in AdEventStore
 * and a NetworkChangeReceiver is registered, which sends the kept events again when the network
 * comes back; a kept event is deleted once sent.
 */
public class NetworkStateManager {

    private static final String TAG = "NetworkStateManager";

    private static final NetworkStateManager INSTANCE = new NetworkStateManager();

    private NetworkChangeReceiver receiver;

    public static NetworkStateManager getInstance() {
        return INSTANCE;
    }

    public void report(final AdEvent event) {
        // Handed to WorkerThread so the blocking request does not run on the caller of report.
        WorkerThread.submitOnExecutor(new Runnable() {
            @Override
            public void run() {
                send(event);
            }
        });
    }

    public void reportPending() {
        WorkerThread.submitOnExecutor(new Runnable() {
            @Override
            public void run() {
                // Each kept event is tried once; one that fails again stays stored and keeps a
                // receiver registered.
                for (AdEvent event : AdEventStore.getInstance().getAllEvents()) {
                    send(event);
                }
            }
        });
    }

    /**
     * Drops the receiver that has done its work, so that the next failure registers a new one.
     */
    public synchronized void reset() {
        // Synchronized with listenForNetwork so registering and unregistering never interleave.
        if (receiver != null) {
            ContextHolder.getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void send(AdEvent event) {
        Context context = ContextHolder.getContext();
        // Offline, no request is made; the event goes straight to being kept.
        if (!NetworkUtils.isDisconnected(context)) {
            try {
                RequestTaskUtil.get(event.getRawData());
                // A negative row id marks an event not yet stored; only stored ones are deleted.
                if (event.getRowId() >= 0) {
                    AdEventStore.getInstance().deleteEvent(event);
                }
                return;
            } catch (Exception e) {
                VADLog.w(TAG, "report failed: " + e);
            }
        }
        // Only an unstored event is inserted, so a retried one is not kept twice.
        if (event.getRowId() < 0) {
            AdEventStore.getInstance().insert(event);
        }
        listenForNetwork(context);
    }

    private synchronized void listenForNetwork(Context context) {
        // At most one receiver is registered at a time; reset clears the way for the next.
        if (receiver == null) {
            receiver = new NetworkChangeReceiver();
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }
}
