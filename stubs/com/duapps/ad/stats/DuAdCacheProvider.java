// Stand-in for the DU ad SDK's cache content provider (com.duapps.ad.stats.DuAdCacheProvider): a
// ContentProvider over SQLite. Table 8 holds the search history (content, ts).
package com.duapps.ad.stats;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.SparseArray;

public class DuAdCacheProvider extends ContentProvider {
    public static final int SEARCH_RECORDS = 8;

    private static final SparseArray<String> TABLES = new SparseArray<String>();

    static {
        TABLES.put(SEARCH_RECORDS, "search_record");
    }

    private SQLiteOpenHelper mHelper;

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".DuAdCacheProvider";
    }

    public static Uri getContentUri(Context context, int table) {
        return Uri.parse("content://" + getAuthority(context) + "/" + table);
    }

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), "du_ad_cache.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE search_record (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " content TEXT, ts INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        String table = null;
        try {
            table = TABLES.get(Integer.parseInt(uri.getLastPathSegment()));
        } catch (NumberFormatException e) {
            // unknown table
        }
        if (table == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null,
                sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + table(uri);
    }
}
