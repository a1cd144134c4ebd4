package com.ebay.app.common.utils;

/**
 * The state of the running app, one per process.
 */
public class AppState {
    private static final AppState instance = new AppState();

    public static AppState getInstance() {
        return instance;
    }
}
