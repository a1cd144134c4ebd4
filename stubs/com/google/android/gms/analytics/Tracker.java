// Stand-in for Google Analytics' tracker (see GoogleAnalytics): keeps its fields and sends hits nowhere.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> fields = new HashMap<>();

    Tracker(String trackingId) {
        fields.put("&tid", trackingId);
    }

    public void enableExceptionReporting(boolean enable) {
        fields.put("&exr", enable ? "1" : "0");
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        fields.put("&ate", enable ? "1" : "0");
    }

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    /**
     * The real send merges the tracker's fields into each hit before sending; this stub ignores
     * the hit.
     */
    public void send(Map<String, String> hit) {
    }
}
