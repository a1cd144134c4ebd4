// Stand-in for Google Analytics' ecommerce product action (see ../GoogleAnalytics). Only the members the app calls.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {
    private final Map<String, String> fields = new HashMap<>();

    /** The action's measurement-protocol fields. */
    public Map<String, String> build() {
        return new HashMap<>(fields);
    }
}
