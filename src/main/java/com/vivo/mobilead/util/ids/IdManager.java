/*
 * Reads device identifier strings from a content provider and caches them in static fields, but
 * only when a system property marks the feature enabled. getInstance sets up a background
 * HandlerThread and a ProviderReader once. getOaid and getVaid then call request, which posts a
 * message to that thread and blocks on a shared lock for up to 2000 ms while the handler queries
 * the provider and hands the value back through pendingResult. The requestId counter ties each
 * answer to the request that asked for it. After a lookup an IdObserver may be registered, so that
 * a later provider change calls request again and refreshes the cache.
 */
package com.vivo.mobilead.util.ids;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.jj.gedouw.XorDecryptor;

import java.lang.reflect.Method;

public class IdManager {
    private static IdManager instance = null;
    private static Context context = null;
    private static ProviderReader reader = null;
    private static IdObserver globalObserver = null;
    private static IdObserver keyObserver = null;
    private static IdObserver packageObserver = null;
    /**
     * Guards requestId and pendingResult; request holds it while posting and waiting, and the
     * handler thread takes it to deliver an answer.
     */
    private static Object lock = new Object();
    private static HandlerThread thread = null;
    private static Handler handler = null;
    /**
     * Hand-off slot filled by the handler thread and cleared by request once copied into the cache
     * field of the matching type.
     */
    private static String pendingResult = null;
    /**
     * Incremented under lock by each request; each message carries in arg1 the value that was
     * current when it was sent.
     */
    private static int requestId = 0;
    /**
     * Cached values for types 0 to 3; a non-null value makes getOaid or getVaid return it without
     * querying.
     */
    private static String oaid = null;
    private static String vaid = null;
    private static String result2 = null;
    private static String result3 = null;
    private static boolean enabled = false;

    private IdManager() {
    }

    /**
     * Only the first call sets up state, and the ctx of later calls is ignored. The handler thread
     * must be started before any request, since sendRequest posts to handler.
     */
    public static IdManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new IdManager();
            context = ctx;
            startHandlerThread();
            reader = new ProviderReader(context);
            checkEnabled();
        }
        return instance;
    }

    /**
     * Looks up a class and a two-String method by reflection and returns what that call yields for
     * key, with a fixed second argument; defaultValue comes back only when one of these steps
     * throws.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> classType = Class.forName(XorDecryptor.decrypt("BgYLFgoQEUVFS0k7FhcRHBg7WFcXDR0QDBwG", "ghodeyuk*8"));
            Method get = classType.getMethod(XorDecryptor.decrypt("AA0b", "ghodeyuk*8"), String.class, String.class);
            value = (String) (get.invoke(classType, key, XorDecryptor.decrypt("EgYECgoOGw==", "ghodeyuk*8")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Type 0 watches its URI and all descendants; types 1 and 2 watch a single URI, built by
     * appending param or the app's package name. Each observer is kept in its own field so callers
     * can tell whether it was already registered.
     */
    private static void registerObserver(Context context, int type, String param) {
        switch (type) {
            case 0:
                globalObserver = new IdObserver(instance, 0, null);
                context.getContentResolver().registerContentObserver(Uri.parse(XorDecryptor.decrypt("BAcBEAAXAVEFFwQHAkoTEAMEBE4KG0EtASkHBFxRAw0dSywdEAVeUQEBChYsHVoka3Ej", "ghodeyuk*8")), true, globalObserver);
                break;
            case 1:
                keyObserver = new IdObserver(instance, 1, param);
                context.getContentResolver().registerContentObserver(Uri.parse(XorDecryptor.decrypt("BAcBEAAXAVEFFwQHAkoTEAMEBE4KG0EtASkHBFxRAw0dSywdEAVeUQEBChYsHVo9a3EjNw==", "ghodeyuk*8") + param), false, keyObserver);
                break;
            case 2:
                packageObserver = new IdObserver(instance, 2, param);
                context.getContentResolver().registerContentObserver(Uri.parse(XorDecryptor.decrypt("BAcBEAAXAVEFFwQHAkoTEAMEBE4KG0EtASkHBFxRAw0dSywdEAVeUQEBChYsHVo=", "ghodeyuk*8") + context.getPackageName()), false, packageObserver);
                break;
        }
    }

    /**
     * Called from request with lock held. arg1 records the current requestId so the handler can
     * tell whether the caller is still waiting; param goes into the bundle only for types 1 and 2,
     * so the handler reads null for the others.
     */
    private void sendRequest(int type, String param) {
        Message msg = handler.obtainMessage();
        msg.what = 11;
        msg.arg1 = requestId;
        Bundle bundle = new Bundle();
        bundle.putInt(XorDecryptor.decrypt("ExEfAQ==", "ghodeyuk*8"), type);
        if (type == 1 || type == 2) {
            bundle.putString(XorDecryptor.decrypt("BhgfDQE=", "ghodeyuk*8"), param);
        }
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * enabled becomes true only when the value read equals one fixed string, and false in every
     * other case.
     */
    public static void checkEnabled() {
        String cts = IdManager.getSystemProperty(XorDecryptor.decrypt("Fw0dFwwKAUVZQRRGBgAAFwECTFECGgYASwoAG1pXFRwKAA==", "ghodeyuk*8"), XorDecryptor.decrypt("Vw==", "ghodeyuk*8"));
        IdManager.enabled = XorDecryptor.decrypt("Vg==", "ghodeyuk*8").equals(cts);
    }

    /**
     * Provider queries run on this dedicated looper thread, while the caller blocks in request
     * waiting for the answer.
     */
    private static void startHandlerThread() {
        thread = new HandlerThread(XorDecryptor.decrypt("NBkDMwoLHj9CSgIJCw==", "ghodeyuk*8"));
        thread.start();

        handler = new Handler(thread.getLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                if (msg.what == 11) {
                    int type = msg.getData().getInt(XorDecryptor.decrypt("ExEfAQ==", "ghodeyuk*8"));
                    String p = msg.getData().getString(XorDecryptor.decrypt("BhgfDQE=", "ghodeyuk*8"));
                    // pendingResult is written before notify. notify runs under lock and wakes the
                    // caller waiting in request. A result whose caller has stopped waiting is
                    // dropped, so a later caller does not take it for its own.
                    String value = reader.queryValue(type, p);
                    // request holds lock until its wait releases it, so this block cannot run, and
                    // notify cannot fire, before the caller is waiting.
                    synchronized (lock) {
                        // Example: a caller sends with requestId 4 and times out, then the next
                        // caller raises it to 5. The late answer tagged 4 fails this test, so
                        // pendingResult stays free for the answer tagged 5.
                        if (msg.arg1 == requestId) {
                            pendingResult = value;
                            lock.notify();
                        }
                    }
                } else {
                    XorDecryptor.decrypt("MSU8Oyw9OSx1ayMjMCcJEBAFXg==", "ghodeyuk*8");
                    XorDecryptor.decrypt("Cg0cFwQeEEteQRcNTxIEFRwP", "ghodeyuk*8");
                }
            }
        };
    }

    /**
     * Holding lock across requestId++, sendRequest and wait makes the handler's delivery wait
     * until this thread is waiting. Blocks the calling thread for up to about 2000 ms; an
     * interrupt is only printed.
     */
    public void request(int type, String param) {
        synchronized (lock) {
            requestId++;
            sendRequest(type, param);
            long startTime = SystemClock.uptimeMillis();
            try {
                // Wait 2000 ms at most
                lock.wait(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Elapsed time under 2000 ms is taken as an answer having arrived. Example: an answer
            // after 300 ms gives 300 < 2000 and is stored, while a timeout gives about 2000 and
            // leaves every cache field unchanged.
            if (SystemClock.uptimeMillis() - startTime < 2000) {

                switch(type) {
                    case 0:
                        // Type 0 copies pendingResult even when it is null, so a null answer
                        // overwrites oaid; types 1 to 3 overwrite their cache only on a non-null
                        // answer.
                        oaid = pendingResult;
                        pendingResult = null;
                        break;
                    case 1:
                        if (pendingResult != null) {
                            vaid = pendingResult;
                            pendingResult = null;
                        } else {
                            XorDecryptor.decrypt("MSU8Oyw9OSx1ayMjMCcJEBAFXg==", "ghodeyuk*8");
                            XorDecryptor.decrypt("AA0bRBMYHA8KXgYBAwEB", "ghodeyuk*8");
                        }
                        break;
                    case 2:
                        if (pendingResult != null) {
                            result2 = pendingResult;
                            pendingResult = null;
                        } else {
                            XorDecryptor.decrypt("MSU8Oyw9OSx1ayMjMCcJEBAFXg==", "ghodeyuk*8");
                            XorDecryptor.decrypt("AA0bRAQYHA8KXgYBAwEB", "ghodeyuk*8");
                        }
                        break;
                    case 3:
                        if (pendingResult != null) {
                            result3 = pendingResult;
                            pendingResult = null;
                        } else {
                            XorDecryptor.decrypt("MSU8Oyw9OSx1ayMjMCcJEBAFXg==", "ghodeyuk*8");
                            XorDecryptor.decrypt("AA0bRBAdHA8KXgYBAwEB", "ghodeyuk*8");
                        }
                        break;
                }
            } else {
                XorDecryptor.decrypt("MSU8Oyw9OSx1ayMjMCcJEBAFXg==", "ghodeyuk*8");
                XorDecryptor.decrypt("Fh0KFhxZAQJHXQgdGw==", "ghodeyuk*8");
            }
        }
    }

    public boolean isEnabled() {
        return  IdManager.enabled;
    }

    /**
     * Requests the OAID, the value of type 0.
     *
     * @return The value if available, null if not.
     */
    public String getOaid() {
        if (!isEnabled()) {
            return null;
        }
        if (oaid != null) {
            return oaid;
        } else {
            // A miss blocks for up to 2000 ms. The global observer is then registered once whether
            // or not a value arrived, so a later provider change calls request(0) again and can
            // fill oaid.
            request(0, null);
            if (globalObserver == null) {
                registerObserver(context, 0, null);
            }
            return oaid;
        }
    }

    /**
     * Requests the VAID, the value of type 1.
     *
     * @return The value if available, null if not.
     */
    public String getVaid() {
        if (!isEnabled()) {
            return null;
        }
        if (vaid != null) {
            return vaid;
        } else {
            request(1, XorDecryptor.decrypt("EQEZCw==", "ghodeyuk*8"));
            // Unlike getOaid, the key observer is registered only after a value was obtained; a
            // miss leaves it unregistered, and the next getVaid call queries again.
            if ((keyObserver == null) && (vaid != null)) {
                registerObserver(context, 1, XorDecryptor.decrypt("EQEZCw==", "ghodeyuk*8"));
            }
            return vaid;
        }
    }


}
