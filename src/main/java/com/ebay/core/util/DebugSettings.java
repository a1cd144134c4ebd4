package com.ebay.core.util;

/** Process-wide debug switches; Logger's debug output follows isLoggingEnabled(). */
public class DebugSettings {
    private static final DebugSettings INSTANCE = new DebugSettings();

    private boolean loggingEnabled;

    public static DebugSettings getInstance() {
        return INSTANCE;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }
}
