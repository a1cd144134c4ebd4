/*
 * Keeps watched ad ids in a local SQLite table through one lazily created helper bound to the
 * application context. insert leans on the UNIQUE ad_id column, so adding an id already stored
 * keeps the existing row instead of failing. delete matches rows by ad_id. getAds reads the ids
 * back in the order of the autoincrement key and wraps each in an Ad.
 */
package com.ebay.app.favorites.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The watchlist kept on the device: table favorites, one ad_id per row, in the order added.
 */
public class FavoritesDbWorker extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "favorites.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "favorites";

    private static FavoritesDbWorker instance;

    /**
     * Synchronized so that two threads cannot each build a helper and open the database twice.
     */
    public static synchronized FavoritesDbWorker getInstance() {
        if (instance == null) {
            instance = new FavoritesDbWorker(AppContext.getContext());
        }
        return instance;
    }

    FavoritesDbWorker(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement _id records the order of insertion that getAds sorts by, and UNIQUE on
        // ad_id is what the conflict mode in insert relies on.
        db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, ad_id TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change discards every stored id before the empty table is recreated.
        db.execSQL("DROP TABLE IF EXISTS favorites");
        onCreate(db);
    }

    /**
     * Adds a row; an ad already on the list is left as it is.
     */
    public void insert(ContentValues values) {
        // Because of CONFLICT_IGNORE, a repeated ad_id leaves the old row and its _id in place;
        // for example, adding A, B and then A again is read back as A, B.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void delete(String adId) {
        getWritableDatabase().delete(TABLE, "ad_id=?", new String[]{adId});
    }

    /**
     * One ad per row, holding only its id, oldest first.
     */
    public List<Ad> getAds() {
        List<Ad> ads = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"ad_id"}, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                ads.add(new Ad(cursor.getString(0)));
            }
        } finally {
            // Closed in finally so that a failing read does not leave the cursor open.
            cursor.close();
        }
        return ads;
    }
}
