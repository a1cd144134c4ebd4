package com.ebay.app.home.config;

import com.ebay.app.home.models.ButtonSpec;

import java.util.Collections;
import java.util.List;

/**
 * Settings of the home screen: the category buttons it shows. This default shows none; a
 * market's configuration gives its own subclass.
 */
public class HomeScreenConfig {
    private static final HomeScreenConfig INSTANCE = new HomeScreenConfig();

    public static HomeScreenConfig getInstance() {
        return INSTANCE;
    }

    public List<ButtonSpec> buttonSpecs() {
        return Collections.emptyList();
    }
}
