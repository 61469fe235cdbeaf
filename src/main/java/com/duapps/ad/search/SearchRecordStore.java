/*
 * Keeps the user's search history as rows with content and ts columns behind DuAdCacheProvider,
 * reached through the ContentResolver. saveRecord inserts new text or refreshes the timestamp of
 * text already stored, and trims the oldest row when the store is at the configured maximum. The
 * read methods return rows newest first. Every method catches and logs exceptions instead of
 * throwing, and returns -1 or a possibly empty list on failure.
 */
package com.duapps.ad.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.duapps.ad.base.AdLog;
import com.duapps.ad.base.AdUtils;
import com.duapps.ad.stats.DuAdCacheProvider;

import java.util.ArrayList;
import java.util.List;

public class SearchRecordStore {
    static final String LOG_TAG = SearchRecordStore.class.getSimpleName();
    
    private Context mContext;
    private static SearchRecordStore instance;
    /**
     * Lazily creates one store bound to the application context; synchronized so that concurrent
     * first calls build only one.
     */
    public static synchronized SearchRecordStore getInstance(Context ctx) {
        if (instance == null) {
            instance = new SearchRecordStore(ctx.getApplicationContext());
        }
        return instance;
    }
    
    private SearchRecordStore(Context context) {
        mContext = context;
    }
   
    /**
     * Returns column 0 of the first row whose content matches the raw text by LIKE with no
     * wildcards added, or -1 when nothing matches or the query fails; saveRecord only compares the
     * result with -1.
     */
    public int getRecordId(String content) {
        String[] projection = new String[] {
            "content",
        };
        String selection = "content like ? ";
        String selectionArgs[] = {content};
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(DuAdCacheProvider.getContentUri(mContext, 8), 
                    projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            AdLog.error(LOG_TAG, "querySearchRecord failed: ", e);
        } finally {
            // Closing in finally releases the cursor on the early return and on exceptions as
            // well.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return -1;
    }

    public List<SearchRecord> getAllRecords() {
        List<SearchRecord> list = new ArrayList<SearchRecord>();
        String[] projection = new String[] { 
                "content",
        };
        Cursor cursor = null;
        // The limit and offset ride in the sort clause, capping the result at the six newest rows.
        String orderBy = "ts desc LIMIT 6 OFFSET 0";
        try {
            cursor = mContext.getContentResolver().query(DuAdCacheProvider.getContentUri(mContext, 8), 
                    projection, null, null, orderBy);
            while (cursor != null && cursor.moveToNext()) {
                String content = cursor.getString(0);
                SearchRecord rcd = new SearchRecord(content, 0);
                list.add(rcd);
            }
        } catch (Exception e) {
            if (AdLog.isLoggable()) {
                AdLog.error(LOG_TAG, "getSearchRecord failed: ", e);
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }

        // A blank record is appended only when history is non-empty, so callers get either no
        // entries or two to seven.
        if (list.size() > 0) {
            list.add(new SearchRecord("", 0));
        }
        return list;
    }

    public List<SearchRecord> searchRecords(String name) {
        List<SearchRecord> list = new ArrayList<SearchRecord>();
        String[] projection = new String[] {
                "content",
        };
        String selection = "content like ?";
        // Wraps the input in %, so any record containing it matches, e.g. "cat" matches "bobcat
        // food"; % or _ inside name also act as wildcards.
        String selectionArgs[] = { "%"+name+"%" };
        Cursor cursor = null;
        String maxCount = "2";
        // Only the two newest matches are returned.
        String orderBy = "ts desc LIMIT "+ maxCount + " OFFSET 0";
        try {
            cursor = mContext.getContentResolver().query(DuAdCacheProvider.getContentUri(mContext, 8),
                    projection, selection, selectionArgs, orderBy);
            while (cursor != null && cursor.moveToNext()) {
                String content = cursor.getString(0);
                SearchRecord rcd = new SearchRecord(content, 0);
                list.add(rcd);
            }
        } catch (Exception e) {
            if (AdLog.isLoggable()) {
                AdLog.error(LOG_TAG, "getSearchRecord failed: ", e);
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return list;
    }

    public void saveRecord(String record) {
        ContentValues values = new ContentValues();
        values.put("content", record);
        // Every read orders by ts, so updating it moves an existing record to the top.
        values.put("ts", System.currentTimeMillis());

        try {
            int id = getRecordId(record);
            if (id == -1) {    /* -1 means not found */
                // A maximum of zero or less turns trimming off.
                int count = AdUtils.getMaxSearchRecordCount(mContext);
                List<SearchRecord> list = queryAllRecords();
                int currentCount = list.size();
                AdLog.debug(LOG_TAG, "currentCount ---> " + currentCount);
                // Trims only on exact equality: with a maximum of 10 and 10 rows, the oldest row
                // (last in ts-desc order) is deleted before the insert, keeping 10; a count
                // already above the maximum is left as it is.
                if (count > 0 && currentCount == count) {
                    deleteRecord(list.get(currentCount - 1).getContent());
                }
                mContext.getContentResolver().insert(DuAdCacheProvider.getContentUri(mContext, 8), values);
            } else {
                // Matches the raw text by LIKE, the same test getRecordId used to find the row.
                String selection = "content like ?";
                String selectionArgs[] = { record };
                mContext.getContentResolver().update(DuAdCacheProvider.getContentUri(mContext, 8), values, selection,selectionArgs);
            }
        } catch (Exception e) {
            AdLog.error(LOG_TAG, "updateSearchRecord failed: ", e);
        }
    }

    public void deleteRecord(String record) {
        // Uses exact equality here, unlike the LIKE matching in the other queries.
        String selection = "content=?";
        String[] selectionArgs = {record};
        try {
            mContext.getContentResolver().delete(DuAdCacheProvider.getContentUri(mContext, 8), selection, selectionArgs);
        } catch (Exception e) {
            AdLog.error(LOG_TAG, "mDatabase removeValidClickRecord() del exception: ", e);
        }
    }

    public void clearRecords() {
        try {
            // A null selection deletes every history row.
            mContext.getContentResolver().delete(DuAdCacheProvider.getContentUri(mContext, 8), null, null);
        } catch (Exception e) {
            AdLog.error(LOG_TAG, "mDatabase removeValidClickRecord() del exception: ", e);
        }
    }

    /**
     * Same as getAllRecords but with no row limit and no trailing blank entry, so saveRecord sees
     * the true row count.
     */
    private List<SearchRecord> queryAllRecords() {
        List<SearchRecord> list = new ArrayList<SearchRecord>();
        String[] projection = new String[] { 
                "content",
        };
        Cursor cursor = null;
        String orderBy = "ts desc";
        try {
            cursor = mContext.getContentResolver().query(DuAdCacheProvider.getContentUri(mContext, 8), 
                    projection, null, null, orderBy);
            while (cursor != null && cursor.moveToNext()) {
                String content = cursor.getString(0);
                SearchRecord rcd = new SearchRecord(content, 0);
                list.add(rcd);
            }
        } catch (Exception e) {
            if (AdLog.isLoggable()) {
                AdLog.error(LOG_TAG, "getSearchRecord failed: ", e);
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return list;
    }
}
