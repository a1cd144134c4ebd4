package com.ebay.app.search.formatting;

import com.ebay.app.common.config.AppConfig;

/**
 * What the app configuration says about how chip texts are written.
 */
public class ChipConfigAdapter {

    private final AppConfig appConfig;

    public ChipConfigAdapter(AppConfig appConfig) {
        this.appConfig = appConfig;
    }
}
