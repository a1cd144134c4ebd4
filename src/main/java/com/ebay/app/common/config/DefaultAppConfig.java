package com.ebay.app.common.config;

import com.ebay.app.common.activities.lifecycle.ActivityLifecycleListener;

import java.util.Map;

/**
 * The app's configuration as its callers name it. AppConfig builds on it and the country
 * configuration (ItalyConfig) fills its values; one object is published process-wide, and
 * DefaultAppConfig.getInstance() and AppConfig.getInstance() return that same object.
 */
public abstract class DefaultAppConfig {
    private static DefaultAppConfig instance;

    protected boolean socialLoginEnabled = false;

    /**
     * This returns null until setInstance has been called.
     */
    public static DefaultAppConfig getInstance() {
        return instance;
    }

    public static void setInstance(DefaultAppConfig created) {
        instance = created;
    }

    /** Hears the lifecycle of every BaseActivity. */
    public abstract ActivityLifecycleListener createActivityLifecycleHandler();

    /** Which backend API serves each kind of call. */
    public abstract ApiConfig getApiConfig();

    /** The Google Analytics property of each backend environment, by environment name. */
    public abstract Map<String, String> getStringMap();

    public boolean isSocialLoginEnabled() {
        return socialLoginEnabled;
    }
}
