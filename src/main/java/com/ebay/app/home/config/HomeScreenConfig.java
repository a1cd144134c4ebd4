package com.ebay.app.home.config;

import com.ebay.app.home.models.ButtonSpec;
import com.ebay.app.home.models.LandingScreenWidget;
import com.ebay.app.home.models.RecentSearchWidget;
import com.ebay.app.home.models.SavedSearchWidget;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Settings of the home screen: the category buttons it shows and the widgets that lead its feed.
 * This default shows no buttons; a market's configuration gives its own subclass.
 */
public class HomeScreenConfig {

    private static final HomeScreenConfig INSTANCE = new HomeScreenConfig();

    public static HomeScreenConfig getInstance() {
        return INSTANCE;
    }

    public List<ButtonSpec> buttonSpecs() {
        return Collections.emptyList();
    }

    /** New widgets for each fill of the feed, ahead of its ads: the user's recent and saved searches. */
    public List<LandingScreenWidget> getHomeFeedWidgets() {
        return Arrays.asList(new RecentSearchWidget(), new SavedSearchWidget());
    }
}
