package com.ebay.app.messageBox.config;

/**
 * The message box's feature switches; one instance per process.
 */
public class MessageBoxFeatureConfig {

    private static final MessageBoxFeatureConfig instance = new MessageBoxFeatureConfig();

    public static MessageBoxFeatureConfig getInstance() {
        return instance;
    }

    /** Whether users can chat about an ad; the message box is on. */
    public boolean isChatEnabled() {
        return true;
    }
}
