package com.vivo.unionsdk.stats;

import android.content.Context;

import com.vivo.unionsdk.Logger;

import java.util.Arrays;
import java.util.Map;

/**
 * The union SDK's statistics: each event is written to its log with its values.
 */
public class StatisticsReporter {

    private static final String TAG = "StatisticsReporter";

    public static void report(Context context, String eventId, String... values) {
        // Arrays.toString prints the values in brackets, for example [a, b], and prints a null
        // array as "null".
        Logger.info(TAG, "event " + eventId + " " + Arrays.toString(values));
    }

    public static void report(Map<?, ?> params, Context context, int mode, String packageName, String extra) {
        // A null extra adds nothing, so the line ends with the package name.
        Logger.info(TAG, "event " + params + " mode " + mode + " from " + packageName + (extra == null ? "" : " " + extra));
    }
}
