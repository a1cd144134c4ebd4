package com.ebay.app.common.views.ad.presenters;

import com.ebay.app.common.categories.CategoryManager;
import com.ebay.app.common.views.ad.AdView;
import com.ebay.app.common.views.ad.BaseAdPresenter;

public class ExpandedAdPresenter extends BaseAdPresenter {

    public ExpandedAdPresenter(AdView view) {
        this(com.ebay.app.common.config.AppConfig.getInstance(), CategoryManager.getInstance(), view);
    }

    private ExpandedAdPresenter(com.ebay.app.common.config.AppConfig configs, CategoryManager categoryManager, AdView view) {
        super(configs, categoryManager, view);
        // Sizes step down from primary to tertiary (24, 18, 12); only tertiary matches the compact
        // presenter.
        primarySize = 24;
        secondarySize = 18;
        tertiarySize = 12;
    }
}
