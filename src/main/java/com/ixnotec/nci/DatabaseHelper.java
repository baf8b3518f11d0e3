package com.ixnotec.nci;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Vector;

/**
 * The library's SQLite store: "intercepts" (the numbers to capture, loaded from the signed config)
 * and "app_registry" (the launch strings registered or unregistered by the app).
 */
final class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "com.ixnotec.nci.db";
    private static final int DB_VERSION = 1;
    private static final String INTERCEPTS = "intercepts";
    private static final String APP_REGISTRY = "app_registry";

    /** Held while the intercepts are replaced, so no lookup sees a half-loaded table. */
    private static final Object lock = new Object();
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    static synchronized void init(Context context) {
        if (null == instance) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
    }

    private static SQLiteDatabase db() {
        if (null == instance) {
            throw new IllegalStateException("DatabaseHelper is not initialized");
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + INTERCEPTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,"
                + " number TEXT NOT NULL, package TEXT NOT NULL, class TEXT NOT NULL, params TEXT,"
                + " intercept_type TEXT NOT NULL)");
        db.execSQL("CREATE INDEX intercepts_number ON " + INTERCEPTS + " (number)");
        db.execSQL("CREATE TABLE " + APP_REGISTRY + " (launch TEXT PRIMARY KEY, name TEXT NOT NULL,"
                + " active INTEGER NOT NULL, timestamp INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + INTERCEPTS);
        db.execSQL("DROP TABLE IF EXISTS " + APP_REGISTRY);
        onCreate(db);
    }

    static Object getLock() {
        return lock;
    }

    static ContentValues interceptValues(String applicationCode, String number, String packageName,
                                         String className, String params, String interceptType) {
        final ContentValues cv = new ContentValues();
        cv.put("name", applicationCode);
        cv.put("number", number);
        cv.put("package", packageName);
        cv.put("class", className);
        cv.put("params", params);
        cv.put("intercept_type", interceptType);
        return cv;
    }

    static void clearInterceptsTable() {
        synchronized (lock) {
            db().delete(INTERCEPTS, null, null);
        }
    }

    /** All rows in one transaction: either every row is stored or none. */
    static void insertIntercepts(Vector<ContentValues> rows) {
        synchronized (lock) {
            final SQLiteDatabase db = db();
            db.beginTransaction();
            try {
                for (ContentValues row : rows) {
                    db.insertOrThrow(INTERCEPTS, null, row);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    static Vector<ContentValues> queryIntercepts(String selection, String[] selectionArgs) {
        synchronized (lock) {
            return query(INTERCEPTS, selection, selectionArgs, "_id");
        }
    }

    static ContentValues registryValues(String applicationCode, String launchString, boolean active, long timestamp) {
        final ContentValues cv = new ContentValues();
        cv.put("name", applicationCode);
        cv.put("launch", launchString);
        cv.put("active", active ? 1 : 0);
        cv.put("timestamp", timestamp);
        return cv;
    }

    static Vector<ContentValues> queryAppRegistry(String selection, String[] selectionArgs) {
        return query(APP_REGISTRY, selection, selectionArgs, null);
    }

    /** Adds the row, or replaces the one with the same launch string. */
    static void replaceRegistryEntry(ContentValues cv) {
        db().replaceOrThrow(APP_REGISTRY, null, cv);
    }

    private static Vector<ContentValues> query(String table, String selection, String[] selectionArgs, String orderBy) {
        final Vector<ContentValues> rows = new Vector<ContentValues>();
        final Cursor cursor = db().query(table, null, selection, selectionArgs, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                final ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
