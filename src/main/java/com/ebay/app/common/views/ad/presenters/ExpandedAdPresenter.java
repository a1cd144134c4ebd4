/*
 * Presenter for the expanded ad layout that reuses AdViewPresenter with the shared config and
 * category manager, changing only the three text sizes.
 */
package com.ebay.app.common.views.ad.presenters;

import com.ebay.app.common.categories.CategoryManager;
import com.ebay.app.common.views.ad.AdItemView;
import com.ebay.app.common.views.ad.AdViewPresenter;

public class ExpandedAdPresenter extends AdViewPresenter {

    public ExpandedAdPresenter(AdItemView view) {
        this(com.ebay.app.common.config.AppConfig.getInstance(), CategoryManager.getInstance(), view);
    }

    /**
     * Private, so callers go through the public constructor, which always passes the shared
     * singletons.
     */
    private ExpandedAdPresenter(com.ebay.app.common.config.AppConfig configs, CategoryManager categoryManager, AdItemView view) {
        super(configs, categoryManager, view);
        // Sizes step down from large to small (24, 18, 12); only small matches the compact
        // presenter.
        largeSize = 24;
        mediumSize = 18;
        smallSize = 12;
    }
}
