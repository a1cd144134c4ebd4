package com.ebay.app.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the ETag of the last good response of one endpoint, so the next request can ask for
 * changes only. "0" means none is stored.
 */
public class EtagStore {

    private static final String PREFERENCES = "EtagStore";
    private static final String NO_ETAG = "0";
    private final String key;

    public EtagStore() {
        this("etag");
    }

    public EtagStore(String key) {
        this.key = key;
    }

    private SharedPreferences getPreferences() {
        return AppContext.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public String getEtag() {
        return getPreferences().getString(key, NO_ETAG);
    }

    public void setEtag(String etag) {
        getPreferences().edit().putString(key, etag == null ? NO_ETAG : etag).apply();
    }
}
