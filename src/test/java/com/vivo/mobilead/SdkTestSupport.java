package com.vivo.mobilead;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.mobilead.manager.NetworkStateManager;
import com.vivo.mobilead.prefs.PrefsStore;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the SDK's tests: singletons that keep a context are cleared between tests, and
 * asynchronous work is waited for, and views are found.
 */
public final class SdkTestSupport {

    /**
     * Both fields hold state tied to an earlier test's Application.
     */
    public static void resetSingletons() throws Exception {
        set(PrefsStore.class, null, "instance", null);
        set(NetworkStateManager.class, NetworkStateManager.getInstance(), "receiver", null);
    }

    /**
     * Writes a private field by reflection; a null target writes a static field.
     */
    public static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Runs the main looper and waits up to 10 s for the condition. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // A 10 s wall-clock limit.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper runs before each check, so work posted to the main thread by background
            // tasks has run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The condition is always checked at least once; after the deadline the test fails
            // instead of waiting forever.
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The first view of the type (whose text starts with the given one) under root, or null. */
    public static <T extends View> T find(View root, Class<T> type, String textStart) {
        // A non-null textStart needs a TextView type, since the match is cast to TextView. The
        // search is depth-first in child order.
        if (type.isInstance(root) && (textStart == null
                || ((TextView) root).getText().toString().startsWith(textStart))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, textStart);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
