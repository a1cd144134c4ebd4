// Stand-in for Google Analytics (com.google.android.gms:play-services-analytics), whose classes the
// registry doesn't serve (play-services-analytics-impl). An analytics service isn't rebuilt: hits are
// built for real and handed to the tracker, which sends them nowhere. Only the members the app calls.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Logger logger = new Logger();
    private boolean dryRun;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    public Logger getLogger() {
        return logger;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /** Sends the hits held on the device at once; this stand-in holds none. */
    public void dispatchLocalHits() {
    }
}
