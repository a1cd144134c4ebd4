package com.ebay.app.flagAds.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database that remembers which ads this device has reported: table FlaggedAds, one
 * AdId per row.
 */
public class FlaggedAdsDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "FlaggedAds.db";
    private static final int DATABASE_VERSION = 1;

    public FlaggedAdsDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE FlaggedAds (AdId TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS FlaggedAds");
        onCreate(db);
    }
}
