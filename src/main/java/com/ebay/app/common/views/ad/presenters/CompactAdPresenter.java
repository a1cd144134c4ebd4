package com.ebay.app.common.views.ad.presenters;

import com.ebay.app.common.categories.CategoryManager;
import com.ebay.app.common.views.ad.AdView;
import com.ebay.app.common.views.ad.BaseAdPresenter;

public class CompactAdPresenter extends BaseAdPresenter {

    public CompactAdPresenter(AdView view) {
        this(com.ebay.app.common.config.AppConfig.getInstance(), CategoryManager.getInstance(), view);
    }

    protected CompactAdPresenter(com.ebay.app.common.config.AppConfig configs, CategoryManager categoryManager, AdView view) {
        super(configs, categoryManager, view);
        // All three text sizes are equal, so compact ads show no size difference between primary,
        // secondary and tertiary text.
        primarySize = 12;
        secondarySize = 12;
        tertiarySize = 12;
    }
}
