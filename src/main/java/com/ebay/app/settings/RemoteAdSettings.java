package com.ebay.app.settings;

/**
 * The one user-interest tracker used while the remote ad settings are on. No site of the app
 * records more than the default tracker.
 */
public class RemoteAdSettings extends FeatureFlagAdSettings {
    private static final RemoteAdSettings INSTANCE = new RemoteAdSettings();

    public static RemoteAdSettings getInstance() {
        return INSTANCE;
    }
}
