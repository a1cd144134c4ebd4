package com.ebay.app.common.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Measures of the device window, one instance per process.
 */
public class WindowUtils {
    private static final WindowUtils instance = new WindowUtils();

    public static WindowUtils getInstance() {
        return instance;
    }

    /**
     * The height in pixels of the system status bar; 0 when the system defines none.
     */
    public int getStatusBarHeight(Configuration configuration) {
        Resources system = Resources.getSystem();
        int resourceId = system.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId <= 0) {
            return 0;
        }
        return system.getDimensionPixelSize(resourceId);
    }
}
