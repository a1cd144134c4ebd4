package com.ebay.app.common.config;

/**
 * Configuration shared by every site; one instance, created on first use.
 */
public class CommonConfig {

    public static class Holder {
        private static final CommonConfig INSTANCE = new CommonConfig();

        public static CommonConfig getInstance() {
            return INSTANCE;
        }
    }
}
