/*
 * Stand-in for the QRemote app's settings provider, which the phone provides: its device table
 * in SQLite.
 */
package com.lge.qremote.settings.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.lge.qremote.settings.provider.QRemoteSettingsContract.DevicesColumns;

/**
 * QRemote's device table, tblDevices, served at {@link DevicesColumns#CONTENT_URI_NO_ROOM}.
 */
public class QRemoteSettingsProvider extends ContentProvider {

    private static final String TABLE = "tblDevices";

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), "qremote_settings.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + DevicesColumns.DEVICE_ID + " INTEGER, " + DevicesColumns.NAME + " TEXT, "
                        + DevicesColumns.DEVICE_TYPE_NAME + " TEXT, " + DevicesColumns.BRAND
                        + " TEXT, " + DevicesColumns.ROOM_KEY + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return mHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId = mHelper.getWritableDatabase().insert(TABLE, null, values);
        return rowId == -1 ? null : ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
