/*
 * Persists ad events in a local SQLite table and reads them back, as one process-wide instance.
 * init must run first: it creates the DatabaseHelper and a HandlerThread whose Handler runs
 * insert, updatePriority and deleteEvent one at a time in posting order, while getAllEvents runs
 * on the caller's thread. Each operation brackets its work with openDatabase and closeDatabase,
 * the latter in a finally block. The shared reference count keeps a single writable connection
 * open while any operation uses it and closes it when the last one finishes.
 */
package com.vivo.mobilead.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.jj.gedouw.XorDecryptor;
import com.vivo.mobilead.util.VADLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AdEventStore {

    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile AdEventStore instance;

    private DatabaseHelper helper;

    private SQLiteDatabase database;

    /**
     * Number of openDatabase calls not yet matched by closeDatabase; changed only inside those two
     * synchronized methods.
     */
    private AtomicInteger refCount = new AtomicInteger();

    private HandlerThread handlerThread;

    /**
     * Null until init runs, so insert, updatePriority and deleteEvent throw NullPointerException
     * if called earlier.
     */
    private Handler handler;

    public static AdEventStore getInstance() {
        if (instance == null) {
            synchronized (AdEventStore.class) {
                if (instance == null) {
                    instance = new AdEventStore();
                }
            }
        }
        return instance;
    }

    private synchronized SQLiteDatabase openDatabase() {

        // Before init this returns null without touching the count. The caller's first use of the
        // null database then throws and is caught, and the matching closeDatabase returns early on
        // the same check, so the count stays balanced.
        if (helper == null) {
            VADLog.w(XorDecryptor.decrypt("IyoiBQsYEg5Y", "ghodeyuk*8"), XorDecryptor.decrypt("CQcbRAYYGQcKfCUlDgoEHhAZClEJARtECBwBA0VcRkk=", "ghodeyuk*8"));
            return null;
        }

        // Reference counted: only the first opener gets the writable database, later callers share
        // the same instance until the count returns to zero. A failed open takes its count back, so
        // the next caller opens again.
        if (refCount.incrementAndGet() == 1) {
            try {
                database = helper.getWritableDatabase();
            } catch (RuntimeException e) {
                refCount.decrementAndGet();
                throw e;
            }
        }

        return database;
    }


    /**
     * Maps event fields to table columns. eventType, eventCode, remark and sourceCode are not
     * written, so events reloaded by getAllEvents come back without them.
     */
    private ContentValues toContentValues(AdEvent event) {
        ContentValues values = new ContentValues();
        values.put(XorDecryptor.decrypt("EhoD", "ghodeyuk*8"), event.getRawData());
        values.put(XorDecryptor.decrypt("FQ0fCxcNKg1GWQA=", "ghodeyuk*8"), event.getType());
        values.put(XorDecryptor.decrypt("BBoKBREcKh9DVQI=", "ghodeyuk*8"), event.getTimestamp());
        values.put(XorDecryptor.decrypt("FQ0bFhwmAQJHXQ==", "ghodeyuk*8"), event.getPriority());
        values.put(XorDecryptor.decrypt("BAcAFA==", "ghodeyuk*8"), event.getAdToken());
        values.put(XorDecryptor.decrypt("FQ0eLQE=", "ghodeyuk*8"), event.getExtraOne());
        values.put(XorDecryptor.decrypt("FwccLQE=", "ghodeyuk*8"), event.getExtraTwo());
        values.put(XorDecryptor.decrypt("Cw0ZAQk=", "ghodeyuk*8"), event.getRetryCount());
        values.put(XorDecryptor.decrypt("EwAGFgEmBw5aVxUc", "ghodeyuk*8"), event.getClickCount());
        // extraThree is only put when non-empty; otherwise the column keeps the table's default,
        // so a reloaded event may hold null there rather than an empty string.
        if (!TextUtils.isEmpty(event.getExtraThree()))
            values.put(XorDecryptor.decrypt("FQ0OFwoX", "ghodeyuk*8"), event.getExtraThree());
        return values;
    }


    /**
     * Must be called once for each openDatabase call, including failed ones, which is why every
     * caller calls it from finally.
     */
    private synchronized void closeDatabase() {

        if (helper == null) {
            VADLog.w(XorDecryptor.decrypt("IyoiBQsYEg5Y", "ghodeyuk*8"), XorDecryptor.decrypt("CQcbRAYYGQcKfCUlDgoEHhAZClEJARtECBwBA0VcRkk=", "ghodeyuk*8"));
            return;
        }

        // A null database means no open is outstanding, for example after an open that failed and
        // took its count back; returning here keeps the count from going below zero.
        if (database == null) {
            VADLog.w(XorDecryptor.decrypt("IyoiBQsYEg5Y", "ghodeyuk*8"), XorDecryptor.decrypt("AwkbBQcYBg4KUAYbTwoKDVUEWl0JDQtFRA==", "ghodeyuk*8"));
            return;
        }

        // Only the last user closes. Example: getAllEvents on a caller thread overlaps an insert
        // on the worker, so the count goes 1, 2, 1, 0 and the connection is closed once, after
        // both finish.
        if (refCount.decrementAndGet() == 0) {
            database.close();
            database = null;
        }
    }


    /**
     * Creates the database helper and starts the worker thread.
     */
    public synchronized void init(Context context) {
        // The application context is kept rather than the passed one, so the helper does not hold
        // on to a shorter-lived context.
        helper = new DatabaseHelper(context.getApplicationContext());
        handlerThread = new HandlerThread(XorDecryptor.decrypt("IyoiBQseEBk=", "ghodeyuk*8"));
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * 插入新的广告事件
     */
    public void insert(final AdEvent event) {
        // Asynchronous: this returns before the row is written, and tasks run in posting order on
        // the single worker thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                VADLog.w(XorDecryptor.decrypt("IyoiBQsYEg5Y", "ghodeyuk*8"), XorDecryptor.decrypt("FBwOFhFZTw==", "ghodeyuk*8") + System.currentTimeMillis());
                // The null check runs inside the task, so a null event still posts a task that
                // does nothing but log.
                if (event == null) return;
                try {
                    VADLog.w(XorDecryptor.decrypt("IyoiBQsYEg5Y", "ghodeyuk*8"),
                            XorDecryptor.decrypt("DgYcARcNJw5aVxUcKwURGFlLX0oLUk8=", "ghodeyuk*8") + event.getRawData() +
                                    XorDecryptor.decrypt("RwkMJwoWBVEK", "ghodeyuk*8") + event.getAdToken() +
                                    XorDecryptor.decrypt("RwwKEAQQGVE=", "ghodeyuk*8") + event.getExtraThree());
                    SQLiteDatabase db = openDatabase();
                    // SQLiteDatabase.insert returns -1 when the row could not be inserted, and
                    // that value becomes the event's rowId.
                    long rowId = db.insert(XorDecryptor.decrypt("EQEZCzoLEBtFShM3GhYJ", "ghodeyuk*8"), null, toContentValues(event));
                    // The row id is written onto the caller's own object from the worker thread.
                    // updatePriority or deleteEvent posted later run after this and see it, but
                    // another thread reading getRowId right after insert may still see -1.
                    event.setRowId(rowId);
                    VADLog.w(XorDecryptor.decrypt("IyoiBQsYEg5Y", "ghodeyuk*8"), XorDecryptor.decrypt("AgYLRF8=", "ghodeyuk*8") + System.currentTimeMillis());
                } catch (Exception e) {
                    VADLog.e(XorDecryptor.decrypt("IyoiBQsYEg5Y", "ghodeyuk*8"), XorDecryptor.decrypt("DgYcARcNJw5aVxUcKwURGFUuUlsCGBsNChdVUQo=", "ghodeyuk*8") + e);
                } finally {
                    closeDatabase();
                }
            }
        });
    }

    /**
     * Reads the stored events from the database.
     */
    public List<AdEvent> getAllEvents() {
        // Runs synchronously on the caller's thread and never returns null. On any exception it
        // returns the events read up to that point, which may be none.
        List<AdEvent> events = new ArrayList<AdEvent>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase();
            cursor = queryEvents(database);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int priority = cursor.getInt(cursor.getColumnIndexOrThrow(XorDecryptor.decrypt("FQ0bFhwmAQJHXQ==", "ghodeyuk*8")));
                    // Negative stored priorities are treated as 5, and every priority is then
                    // raised by one. Stored 0 becomes 1, 3 becomes 4, and -1 becomes 6. The raise
                    // is only in memory unless updatePriority writes it back.
                    if (priority < 0) {
                        priority = 5;
                    }
                    priority = priority + 1;
                    // getColumnIndexOrThrow throws IllegalArgumentException for a missing column.
                    // The outer catch handles it, ending the loop with the rows read so far.
                    long rowId = cursor.getLong(cursor.getColumnIndexOrThrow(XorDecryptor.decrypt("Dgw=", "ghodeyuk*8")));
                    String rawData = cursor.getString(cursor.getColumnIndexOrThrow(XorDecryptor.decrypt("EhoD", "ghodeyuk*8")));
                    String adToken = cursor.getString(cursor.getColumnIndexOrThrow(XorDecryptor.decrypt("BAcAFA==", "ghodeyuk*8")));
                    long eventTime = cursor.getLong(cursor.getColumnIndexOrThrow(XorDecryptor.decrypt("BBoKBREcKh9DVQI=", "ghodeyuk*8")));
                    int eventType = cursor.getInt(cursor.getColumnIndexOrThrow(XorDecryptor.decrypt("FQ0fCxcNKg1GWQA=", "ghodeyuk*8")));
                    String extraOne = cursor.getString(cursor.getColumnIndexOrThrow(XorDecryptor.decrypt("FQ0eLQE=", "ghodeyuk*8")));
                    String extraTwo = cursor.getString(cursor.getColumnIndexOrThrow(XorDecryptor.decrypt("FwccLQE=", "ghodeyuk*8")));
                    String extraThree = cursor.getString(cursor.getColumnIndexOrThrow(XorDecryptor.decrypt("FQ0OFwoX", "ghodeyuk*8")));
                    int retryCount = cursor.getInt(cursor.getColumnIndexOrThrow(XorDecryptor.decrypt("Cw0ZAQk=", "ghodeyuk*8")));
                    int clickCount = cursor.getInt(cursor.getColumnIndexOrThrow(XorDecryptor.decrypt("EwAGFgEmBw5aVxUc", "ghodeyuk*8")));
                    AdEvent adEvent = new AdEvent(rawData, adToken, eventTime, eventType, priority, rowId);
                    adEvent.setExtraOne(extraOne);
                    adEvent.setExtraTwo(extraTwo);
                    adEvent.setExtraThree(extraThree);
                    adEvent.setRetryCount(retryCount);
                    adEvent.setClickCount(clickCount);
                    events.add(adEvent);
                }
            } else {
                VADLog.e(XorDecryptor.decrypt("IyoiBQsYEg5Y", "ghodeyuk*8"), XorDecryptor.decrypt("AA0bRBAXJw5aVxUcOhYJWRMKQ1RLSB0BFgwZHwpRFEgBEQkV", "ghodeyuk*8"));
            }
        } catch (Exception e) {
            VADLog.e(XorDecryptor.decrypt("IyoiBQsYEg5Y", "ghodeyuk*8"), XorDecryptor.decrypt("AA0bMQsqAAhJagIYABYRHAc5T0kSDRwQFlkcGApeBgEDSEUcDQhPSBMBAApFERQbWl0JG09eRQ==", "ghodeyuk*8"), e);
        } finally {
            // The cursor is closed before closeDatabase, since the cursor belongs to the
            // connection that call may close.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    VADLog.e(XorDecryptor.decrypt("IyoiBQsYEg5Y", "ghodeyuk*8"), XorDecryptor.decrypt("AA0bMQsqAAhJagIYABYRHAc5T0kSDRwQFlkTAkRZC0gMCAoKEEtJTRUbABZFHA0IT0gTAQAKRUNV", "ghodeyuk*8"), e);
                }
            }
            closeDatabase();
        }
        VADLog.d(XorDecryptor.decrypt("IyoiBQsYEg5Y", "ghodeyuk*8"), XorDecryptor.decrypt("AA0bRBAXBh5JW0caChQKCwEOWBgVDR4RAAoBGApcCAYKSEUKHBFPGFpI", "ghodeyuk*8") + events.size());
        return events;
    }

    /**
     * Selects every column of the rows matching a filter built from two fixed fragments, with no
     * selection arguments and no ordering, so rows come back in whatever order SQLite returns
     * them.
     */
    private Cursor queryEvents(SQLiteDatabase db) {
        StringBuffer sb = new StringBuffer();
        sb.append(XorDecryptor.decrypt("FQ0fCxcNKg1GWQA=", "ghodeyuk*8")).append(XorDecryptor.decrypt("R1Ve", "ghodeyuk*8"));
        return db.query(XorDecryptor.decrypt("EQEZCzoLEBtFShM3GhYJ", "ghodeyuk*8"), null,
                sb.toString(), null, null, null, null);
    }


    /**
     * 更新事件的优先级
     */
    public void updatePriority(final AdEvent event) {
        // Asynchronously writes only the priority column of the row identified by the event's
        // rowId; no other stored field changes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (event == null) return;
                try {
                    VADLog.d(XorDecryptor.decrypt("IyoiBQsYEg5Y", "ghodeyuk*8"), XorDecryptor.decrypt("EhgLBREcJw5eSh48BgkACllLX0oLUk8=", "ghodeyuk*8") + event.getRawData()
                            + XorDecryptor.decrypt("RwkMJwoWBVEK", "ghodeyuk*8")+ event.getAdToken() + XorDecryptor.decrypt("RxoAEyw9T0s=", "ghodeyuk*8") + event.getRowId()
                            + XorDecryptor.decrypt("RxoKEBcAIQJHXRRSTw==", "ghodeyuk*8") + event.getPriority());
                    SQLiteDatabase db = openDatabase();
                    ContentValues values = new ContentValues();
                    values.put(XorDecryptor.decrypt("FQ0bFhwmAQJHXQ==", "ghodeyuk*8"), event.getPriority());
                    // The row id is a long concatenated straight into the where clause, so no
                    // selection arguments are needed.
                    String whereClause = XorDecryptor.decrypt("DgxPWUU=", "ghodeyuk*8") + event.getRowId();
                    // update returns the number of rows changed; result > 0 is logged as success,
                    // and zero means no row matched that id.
                    int result = db.update(XorDecryptor.decrypt("EQEZCzoLEBtFShM3GhYJ", "ghodeyuk*8"), values, whereClause, null);
                    VADLog.d(XorDecryptor.decrypt("IyoiBQsYEg5Y", "ghodeyuk*8"), XorDecryptor.decrypt("EhgLBREcJw5eSh48BgkACllLS1xHGgATRRARSxcY", "ghodeyuk*8"
                    ) + event.getRowId() + XorDecryptor.decrypt("RxoKFxAVAVEK", "ghodeyuk*8") + (result > 0));
                } catch (Exception e) {
                    VADLog.e(XorDecryptor.decrypt("IyoiBQsYEg5Y", "ghodeyuk*8"), XorDecryptor.decrypt("EhgLBREcJw5eSh48BgkAClUuUlsCGBsNChdVUQo=", "ghodeyuk*8") + e);
                } finally {
                    closeDatabase();
                }
            }
        });
    }


    /**
     * Asynchronously removes the row identified by the event's rowId. A matching row exists only
     * after an earlier insert of this event has run on the worker.
     */
    public void deleteEvent(final AdEvent event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (event == null) return;
                try {
                    VADLog.d(XorDecryptor.decrypt("IyoiBQsYEg5Y", "ghodeyuk*8"), XorDecryptor.decrypt("Aw0DAREcJw5aVxUcKwURGFlLX0oLUk8=", "ghodeyuk*8") + event.getRawData()
                            + XorDecryptor.decrypt("RwkMJwoWBVEK", "ghodeyuk*8") + event.getAdToken() + XorDecryptor.decrypt("RxoAEyw9T0s=", "ghodeyuk*8") + event.getRowId()
                            + XorDecryptor.decrypt("RxoKEBcAIQJHXRRSTw==", "ghodeyuk*8") + event.getPriority());
                    SQLiteDatabase db = openDatabase();
                    ContentValues values = new ContentValues();
                    values.put(XorDecryptor.decrypt("FQ0fCxcNKg1GWQA=", "ghodeyuk*8"), 2);
                    String whereClause = XorDecryptor.decrypt("DgxPWUU=", "ghodeyuk*8") + event.getRowId();
                    // delete returns the number of rows removed; failures are logged and swallowed
                    // like the other tasks.
                    int result = db.delete(XorDecryptor.decrypt("EQEZCzoLEBtFShM3GhYJ", "ghodeyuk*8"), whereClause, null);
                    VADLog.d(XorDecryptor.decrypt("IyoiBQsYEg5Y", "ghodeyuk*8"), XorDecryptor.decrypt("CgkdDzccBQRYTDQdDAcACgZHClkDSB0LElkcDwoFRw==", "ghodeyuk*8")
                            + event.getRowId() + XorDecryptor.decrypt("RxoKFxAVAVEK", "ghodeyuk*8") + (result > 0));
                } catch (Exception e) {
                    VADLog.e(XorDecryptor.decrypt("IyoiBQsYEg5Y", "ghodeyuk*8"), XorDecryptor.decrypt("Aw0DAREcJw5aVxUcKwURGFUuUlsCGBsNChdVUQo=", "ghodeyuk*8") + e);
                } finally {
                    closeDatabase();
                }
            }
        });
    }


}
