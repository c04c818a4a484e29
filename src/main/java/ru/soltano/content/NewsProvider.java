/*
 * Exposes one SQLite table of news rows through the ContentProvider calls, and each call works on
 * that table whatever URI it is given. onCreate builds the open helper, and query, insert, delete
 * and update open the database through it, so onCreate must run before any of them. Each write
 * then notifies observers of News.CONTENT_URI. Each query cursor is registered on that same URI,
 * so an open cursor hears of any later insert, update or delete.
 */
package ru.soltano.content;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import ru.soltano.content.NewsPad.News;

/**
 * Serves NewsPad.News from a SQLite table. Callers pass their own selection, and may append a row
 * limit to the sort order ("ident DESC limit 10").
 */
public class NewsProvider extends ContentProvider {

    /**
     * File name of the database in the app's database folder; a new name starts with an empty
     * database.
     */
    private static final String DATABASE_NAME = "news.db";

    /**
     * Given to the helper; raising it makes the helper call onUpgrade on the next open.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Set in onCreate; every data call below goes through it.
     */
    private SQLiteOpenHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        // The helper opens or creates the file only on the first getReadableDatabase or
        // getWritableDatabase call, so onCreate stays cheap.
        mOpenHelper = new SQLiteOpenHelper(getContext(), DATABASE_NAME, null, DATABASE_VERSION) {
            // Runs once, when the database file is first created; _ID declared INTEGER PRIMARY KEY
            // is the SQLite row id that insert returns.
            @Override
            public void onCreate(SQLiteDatabase db) {
                // ident, topic and the two dates are compared and sorted as numbers.
                db.execSQL("CREATE TABLE " + News.TABLE_NAME + " ("
                        + News._ID + " INTEGER PRIMARY KEY,"
                        + News.COLUMN_NAME_IDENT + " INTEGER,"
                        + News.COLUMN_NAME_TITLE + " TEXT,"
                        + News.COLUMN_NAME_NEWS + " TEXT,"
                        + News.COLUMN_NAME_NEWS_BRIEF + " TEXT,"
                        + News.COLUMN_NAME_SOURCE + " TEXT,"
                        + News.COLUMN_NAME_THEME + " INTEGER,"
                        + News.COLUMN_NAME_CREATE_DATE + " INTEGER,"
                        + News.COLUMN_NAME_LOAD_DATE + " INTEGER,"
                        + News.COLUMN_NAME_PICT + " TEXT,"
                        + News.COLUMN_NAME_PICT_FILE + " TEXT,"
                        + News.COLUMN_NAME_SMALL_PICT_FILE + " TEXT,"
                        + News.COLUMN_NAME_COORDS + " TEXT"
                        + ");");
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
        // groupBy and having are null and the selection and its args pass through unchanged, so a
        // null selection returns all rows.
        Cursor cursor = mOpenHelper.getReadableDatabase().query(News.TABLE_NAME, projection,
                selection, selectionArgs, null, null, sortOrder);
        // Registered on CONTENT_URI, the URI notifyChange uses, rather than on the passed uri, so
        // any write here refreshes this cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), News.CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // The same type is returned for every uri.
        return News.CONTENT_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId = mOpenHelper.getWritableDatabase().insert(News.TABLE_NAME, null, values);
        notifyChange();
        // rowId is the new row's _ID, so a row with _ID 5 gives CONTENT_URI with /5 appended.
        return ContentUris.withAppendedId(News.CONTENT_URI, rowId);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        // With a null where SQLite removes every row, and count is then 0 rather than the number
        // removed.
        int count = mOpenHelper.getWritableDatabase().delete(News.TABLE_NAME, where, whereArgs);
        notifyChange();
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        // count is the number of rows the where clause matched; a null where updates every row.
        int count = mOpenHelper.getWritableDatabase().update(News.TABLE_NAME, values, where,
                whereArgs);
        notifyChange();
        return count;
    }

    private void notifyChange() {
        // A null observer means every observer of CONTENT_URI is told, including cursors
        // registered by query.
        getContext().getContentResolver().notifyChange(News.CONTENT_URI, null);
    }
}
