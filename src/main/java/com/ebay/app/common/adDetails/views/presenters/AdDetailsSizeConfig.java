/*
 * Presents an ad item view with the ad-details text sizes. It reuses the parent ad view presenter
 * and only replaces its three size values.
 */
package com.ebay.app.common.adDetails.views.presenters;

import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.categories.CategoryManager;
import com.ebay.app.common.views.ad.AdItemView;
import com.ebay.app.common.views.ad.AdViewPresenter;

public class AdDetailsSizeConfig extends AdViewPresenter {

    public AdDetailsSizeConfig(AdItemView view) {
        this(AppConfig.getInstance(), CategoryManager.getInstance(), view);
    }

    /*package*/ AdDetailsSizeConfig(AppConfig config, CategoryManager categoryManager, AdItemView view) {
        super(config, categoryManager, view);
        // These assignments run after the parent constructor, so they overwrite any sizes it set.
        largeSize = 34;
        mediumSize = 18;
        smallSize = 16;
    }
}
