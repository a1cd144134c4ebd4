package com.ebay.app.messageBox.config;

/**
 * The message box's feature switches; one instance per process.
 */
public class MessageBoxFeatureConfig {

    private static final MessageBoxFeatureConfig instance = new MessageBoxFeatureConfig();

    public static MessageBoxFeatureConfig getInstance() {
        return instance;
    }
}
