package com.ebay.app.search.analytics;

import com.ebay.core.logging.Logger;

import okhttp3.Request;

/**
 * Tracks how long keyword searches take: the network interceptors hand it every response, and it
 * records those of requests carrying a keyword ("q").
 */
public class SearchTracker {
    private static final String TAG = Logger.tagFor(SearchTracker.class);
    private static final SearchTracker INSTANCE = new SearchTracker();

    public static SearchTracker getInstance() {
        return INSTANCE;
    }

    public void trackResponse(Request request, int responseCode, long elapsedTime) {
        String keyword = request.url().queryParameter("q");
        if (keyword != null) {
            Logger.debug(TAG, "search '" + keyword + "' answered " + responseCode + " in " + elapsedTime + " ms");
        }
    }
}
