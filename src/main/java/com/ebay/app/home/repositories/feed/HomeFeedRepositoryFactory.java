package com.ebay.app.home.repositories.feed;

import com.ebay.app.home.models.SponsoredAdWidget;

/**
 * Makes the home feed's repositories; the app configuration creates it.
 */
public class HomeFeedRepositoryFactory {

    /**
     * The sponsored ad card due in the feed after the given number of ad cards, or null when none is
     * due: this configuration places no sponsored card among the feed's ads.
     */
    public SponsoredAdWidget getSponsoredAdWidget(int singleAdCount) {
        return null;
    }
}
