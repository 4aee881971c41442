/*
 * Opens the SQLite file that AdEventStore uses, creating its single table on first open. It drops
 * and recreates that table whenever the stored schema version differs from DATABASE_VERSION. The
 * constructors chain down to SQLiteOpenHelper with a default file name, the current version and
 * the default cursor factory.
 */
package com.vivo.mobilead.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jj.gedouw.XorDecryptor;
import com.vivo.mobilead.util.VADLog;

/**
 * Database helper that creates the database and its table.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Uses the application context so the helper outlives any single Activity or Service that
     * created it.
     */
    public DatabaseHelper(Context context) {
        this(context.getApplicationContext(), XorDecryptor.decrypt("EQEZCwoJEAVLXBQMBEoBGw==", "ghodeyuk*8"));
    }

    public DatabaseHelper(Context context, String name) {
        this(context, name, DATABASE_VERSION);
    }

    public DatabaseHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        VADLog.i(XorDecryptor.decrypt("IyonAQkJEBk=", "ghodeyuk*8"), XorDecryptor.decrypt("CAYsFgAYAQ4CazYkBhAAPRQfS1oGGwpEARtc", "ghodeyuk*8"));
        try {
            // Errors during creation are logged and thrown on, so the open fails without setting
            // the version and the next open creates the table again.
            createTables(db);
        } catch (Exception e) {
            VADLog.e(XorDecryptor.decrypt("IyonAQkJEBk=", "ghodeyuk*8"), XorDecryptor.decrypt("CAYsFgAYAQ4KfR8LChQREBoFBBZJ", "ghodeyuk*8") + e);
            throw e;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        VADLog.i(XorDecryptor.decrypt("IyonAQkJEBk=", "ghodeyuk*8"), XorDecryptor.decrypt("CAY6FAILFA9PGBENHRcMFhtLTEoIBU8=", "ghodeyuk*8")
                + oldVersion + XorDecryptor.decrypt("RxwARA==", "ghodeyuk*8") + newVersion);
        // An upgrade drops the table and builds it again, so every stored event is discarded; no
        // data is migrated.
        if (newVersion > oldVersion) {
            dropTables(db);
            onCreate(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        VADLog.i(XorDecryptor.decrypt("IyonAQkJEBk=", "ghodeyuk*8"), XorDecryptor.decrypt("CAYrCxIXEhlLXAJIGQEXChwERBgBGgAJRQ==", "ghodeyuk*8")
                + oldVersion + XorDecryptor.decrypt("RxwARA==", "ghodeyuk*8") + newVersion);
        // Overriding this keeps SQLiteOpenHelper from throwing on a downgrade. Like an upgrade, it
        // wipes all stored events and recreates the table.
        if (newVersion < oldVersion) {
            dropTables(db);
            onCreate(db);
        }
    }

    private void dropTables(SQLiteDatabase db) {
        // Errors are logged and swallowed so the following onCreate still runs after a failed
        // drop.
        try {
            db.execSQL(XorDecryptor.decrypt("IzogNEUtNClmfUchKUQgITw4fmtHHgYSCiYHDlpXFRwwERcV", "ghodeyuk*8"));
        } catch (Exception e) {
            VADLog.e(XorDecryptor.decrypt("IyonAQkJEBk=", "ghodeyuk*8"), XorDecryptor.decrypt("AxoAFCQVGT9LWgsNQUpLVVUOWEoIGlVE", "ghodeyuk*8") + e);
        }
    }

    /**
     * Raising this number makes the next open run onUpgrade on existing installs, deleting all
     * stored events.
     */
    private static final int DATABASE_VERSION = 4;

    /**
     * Create the tables.
     */
    private void createTables(SQLiteDatabase db) {
        // The whole schema is a single statement, matching execSQL, which runs one statement per
        // call.
        final String CREATE_TABLES_SQL = XorDecryptor.decrypt("JDoqJTE8VT9reistTy0jWTskfhgiMCY3MSpVHUNOCDcdARUWBx91TRUET0wMHVUiZGwiLyo2RSknImd5NTFPLyAgVSp/bCghISc3PDguZGxLHR0IRS0wM34UBAcAFEUPFBlJUAYaNFZVJFkIWF0GHAo7ERAYDgp0KCYoSBccBCJOGDMtNzBJCRoYY1xHPCo8MVUZDlxdC0gGChFVAQNDSgM3HQEVFgcfClEJHEMWABgGBEQYMy03MEkLEBtFShM3CQgEHlUdS0oEAA4WPkgoR1hdExoWOxEQGA4KcSk8KiMgK1xQ", "ghodeyuk*8");
        db.execSQL(CREATE_TABLES_SQL);
    }
}
