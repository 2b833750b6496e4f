/*
 * Wraps one SQLite table through a private SQLiteOpenHelper. open assigns the writable database
 * that every insert, query and update goes through, so open must come before them, and close ends
 * their use. Rows are found and changed by package_name, and the progress of each step is a text
 * column that is changed on its own.
 */
package com.example.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The promoted apps of the ads-removal offer and the progress of each step. Cursors hold the
 * columns _id, app_id, package_name, app_name, app_icon, download, review and share, in that
 * order.
 */
public class Database {

    private static final String DATABASE_NAME = "adsremover.db";
    private static final String TABLE_ADS = "ads";

    private final DatabaseHelper helper;
    /**
     * Null until open is called, and set again by each later open call.
     */
    private SQLiteDatabase db;

    public Database(Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * Safe to call again while open.
     */
    public void open() {
        db = helper.getWritableDatabase();
    }

    /**
     * Safe to call again while closed.
     */
    public void close() {
        helper.close();
    }

    public void insertAdsData(String appId, String packageName, String appName, String appIcon,
                             String download, String review, String share) {
        ContentValues values = new ContentValues();
        values.put("app_id", appId);
        values.put("package_name", packageName);
        values.put("app_name", appName);
        values.put("app_icon", appIcon);
        values.put("download", download);
        values.put("review", review);
        values.put("share", share);
        // Each call adds a new row, even for a package already stored, and AUTOINCREMENT gives
        // that row the next _id.
        db.insert(TABLE_ADS, null, values);
    }

    public Cursor getUniqueRecord(String packageName) {
        // Returns every row whose package_name matches, with all columns. A count of 0 means the
        // package is not stored; callers read columns 5, 6 and 7 for download, review and share.
        return db.query(TABLE_ADS, null, "package_name = ?", new String[]{packageName}, null, null, null);
    }

    /**
     * The newest row.
     */
    public Cursor getLastRecord() {
        // AUTOINCREMENT never reuses an id, so the highest _id is the row inserted last. The limit
        // "1" keeps only that row, and an empty table gives an empty cursor.
        return db.query(TABLE_ADS, null, null, null, null, null, "_id DESC", "1");
    }

    public void updateDownload(String packageName, String value) {
        update(packageName, "download", value);
    }

    public void updateReview(String packageName, String value) {
        update(packageName, "review", value);
    }

    public void updateShare(String packageName, String value) {
        update(packageName, "share", value);
    }

    /**
     * Sets one column on every row of that package, and changes nothing for an unknown package.
     * Example: updateReview with "1" on a row holding "1", "0", "0" leaves "1", "1", "0".
     */
    private void update(String packageName, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        db.update(TABLE_ADS, values, "package_name = ?", new String[]{packageName});
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Version 1 with the default cursor factory; the file is created on the first
            // getWritableDatabase.
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_ADS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "app_id TEXT, package_name TEXT, app_name TEXT, app_icon TEXT, "
                    + "download TEXT, review TEXT, share TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
