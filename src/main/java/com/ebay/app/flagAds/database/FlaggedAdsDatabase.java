/*
 * Keeps the ids of flagged ads in a local SQLite table named FlaggedAds, looked up, added and
 * removed by ad id. Each public method gets its own connection from the helper built in the
 * constructor, runs one query, insert or delete, and closes the connection in a finally block.
 * Exceptions thrown during the database work are logged and sent to the crash tracker rather than
 * passed to the caller.
 */
package com.ebay.app.flagAds.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ebay.app.common.analytics.CrashlyticsTracker;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.common.utils.ImageLoadingSetup;
import com.ebay.app.flagAds.database.helper.FlaggedAdsDbHelper;
import com.ebay.core.logging.Logger;

public class FlaggedAdsDatabase {

    private static final String logTag = Logger.tagFor(FlaggedAdsDatabase.class);
    /**
     * Created per instance from the application context; every method takes a connection from it
     * and closes that connection itself.
     */
    protected SQLiteOpenHelper dbHelper;

    public FlaggedAdsDatabase() {
        dbHelper = new FlaggedAdsDbHelper(AppContext.getContext());
    }

    /**
     * Returns true only when the query finds at least one row with this id; a null cursor or any
     * exception leaves the result false.
     */
    public boolean isFlagged(String adId) {
        ImageLoadingSetup.ensureInitialized();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        boolean result = false;
        try {
            database = dbHelper.getReadableDatabase();
            final String selection = "AdId=?";
            String[] selectionArgs = { adId };
            cursor = database.query(
                    "FlaggedAds",                               // Table name
                    new String[]{"AdId"},                       // Columns to return
                    selection,                                  // Columns WHERE clause
                    selectionArgs,                              // Value(s) for WHERE clause
                    null,                                       // don't group the rows
                    null,                                       // don't filter by row groups
                    null                                        // sort order
            );

            if (cursor != null) {
                if (cursor.moveToNext()) {
                    result = true;
                }
            }

        } catch (Exception e) {
            Logger.error(logTag,"getValue() failure.", e);
            CrashlyticsTracker.INSTANCE.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }


        return result;
    }

    /**
     * The insert runs in a transaction marked successful only after insert returns, so an
     * exception thrown by insert makes endTransaction roll it back before the outer catch logs it.
     */
    public void insertFlaggedAd(String adId) {
        ImageLoadingSetup.ensureInitialized();
        ContentValues values = new ContentValues(1);
        values.put("AdId", adId);

        // Gets the data repository in write mode
        SQLiteDatabase database = null;

        try {
            database = dbHelper.getWritableDatabase();

            database.beginTransaction();
            try {
                database.insert(
                        "FlaggedAds",                               // Table name
                        null,                                       // no null column hack
                        values                                      // Content values object
                );

                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            Logger.error(logTag,"insertValue() failure.", e);
            CrashlyticsTracker.INSTANCE.logException(e);
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Removes every row whose AdId matches, in a transaction committed only once delete returns;
     * an id with no rows deletes nothing.
     */
    public void deleteFlaggedAd(String adId) {
        ImageLoadingSetup.ensureInitialized();
        final String selection = "AdId=?";

        String[] args = { adId };
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                database.delete("FlaggedAds", selection, args);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            Logger.error(logTag,"insertValue() failure.", e);
            CrashlyticsTracker.INSTANCE.logException(e);
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }
}
