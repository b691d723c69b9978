/*
 * Stand-in for the device's calendar provider, which Robolectric lacks. It keeps inserted events in
 * an in-memory SQLite table and answers instance queries (instances/when/<begin>/<end>) with the
 * events that overlap that range, one instance each (no recurrence). Register it with Robolectric under CalendarContract.AUTHORITY;
 * the app's manifest does not list it.
 */
package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CalendarProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT,"
                        + " dtstart INTEGER, dtend INTEGER, eventTimezone TEXT, visible INTEGER DEFAULT 1)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("Events", null, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Path: instances/when/<begin>/<end>. The inner query's range values come first.
        List<String> path = uri.getPathSegments();
        List<String> args = new ArrayList<>(Arrays.asList(path.get(3), path.get(2)));
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("(SELECT _id AS event_id, title, dtstart AS begin, dtend AS end, visible FROM Events"
                + " WHERE dtstart <= CAST(? AS INTEGER) AND IFNULL(dtend, dtstart) >= CAST(? AS INTEGER))");
        if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
        return builder.query(db, projection, selection, args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
