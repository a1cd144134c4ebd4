package com.ebay.app.common.views.ad.presenters;

import com.ebay.app.common.categories.CategoryManager;
import com.ebay.app.common.views.ad.AdItemView;
import com.ebay.app.common.views.ad.AdViewPresenter;

public class CompactAdPresenter extends AdViewPresenter {

    public CompactAdPresenter(AdItemView view) {
        this(com.ebay.app.common.config.AppConfig.getInstance(), CategoryManager.getInstance(), view);
    }

    protected CompactAdPresenter(com.ebay.app.common.config.AppConfig configs, CategoryManager categoryManager, AdItemView view) {
        super(configs, categoryManager, view);
        // All three text sizes are equal, so compact ads show no size difference between large,
        // medium and small text.
        largeSize = 12;
        mediumSize = 12;
        smallSize = 12;
    }
}
