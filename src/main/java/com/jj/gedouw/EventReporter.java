package com.jj.gedouw;

import android.content.Context;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Keeps a record of the game's ad events: one line each in the app's file ad_events.log, and in
 * the log. A line holds the time, the placement, the ad kind, the event code (1 shown, 3 no ad,
 * 4 clicked) and, for an error, its message.
 */
public class EventReporter {

    static final String FILE_NAME = "ad_events.log";

    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void report(Context context, String posId, String adId, String adKind, int code) {
        record(context, posId + "\t" + adId + "\t" + adKind + "\t" + code);
    }

    public void reportError(Context context, String posId, String adId, String adKind, int code, String message) {
        record(context, posId + "\t" + adId + "\t" + adKind + "\t" + code + "\t" + message);
    }

    private synchronized void record(Context context, String event) {
        String line = System.currentTimeMillis() + "\t" + event;
        Log.i("EventReporter", line);
        try (FileWriter writer = new FileWriter(context.getFileStreamPath(FILE_NAME), true)) {
            writer.write(line + "\n");
        } catch (IOException e) {
            Log.e("EventReporter", "can't keep " + line, e);
        }
    }
}
