package com.ebay.app.common.config;

/**
 * Configuration shared by every site; one instance, created on first use.
 */
public class CommonConfig {

    /**
     * Sets up what a screen that shows ads needs. Every site's ad services start with the app
     * (the splash screen initialises Mobile Ads), so there is nothing more to set up here.
     */
    public void initialize(android.content.Context context) {
    }

    public static class Holder {
        private static final CommonConfig INSTANCE = new CommonConfig();

        public static CommonConfig getInstance() {
            return INSTANCE;
        }
    }
}
