// Stand-in for Google Analytics' logger (see GoogleAnalytics). Only the members the app calls.
package com.google.android.gms.analytics;

public class Logger {
    private int logLevel;

    /** 0 is verbose, as in the real library's Logger.LogLevel. */
    public void setLogLevel(int level) {
        logLevel = level;
    }
}
