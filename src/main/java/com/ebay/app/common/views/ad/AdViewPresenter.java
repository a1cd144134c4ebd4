package com.ebay.app.common.views.ad;

import android.text.TextUtils;
import android.view.View;

import com.ebay.app.common.categories.CategoryManager;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.models.AdPrice;
import com.ebay.app.common.models.ad.Ad;

/**
 * Shows an ad's price in an {@link AdItemView}: the amount in the large size, the currency symbol
 * in the medium one and the price frequency in the small one. Subclasses pick the sizes. A null ad
 * or an ad without a price text hides the view.
 */
public class AdViewPresenter implements AdPricePresenter {

    protected final AppConfig config;
    protected final CategoryManager categoryManager;
    protected final AdItemView view;
    protected int largeSize = 16;
    protected int mediumSize = 14;
    protected int smallSize = 12;

    public AdViewPresenter(AppConfig config, CategoryManager categoryManager, AdItemView view) {
        this.config = config;
        this.categoryManager = categoryManager;
        this.view = view;
    }

    @Override
    public void bindAd(Ad ad) {
        AdPrice price = ad != null ? ad.getVipPrice() : null;
        if (price == null || TextUtils.isEmpty(price.getPriceValue())) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setPriceValue(price.getPriceValue(), largeSize);
        view.setCurrencySymbol(price.getCurrencySymbol(), price.isCurrencySymbolOnLeft(), mediumSize);
        view.setPriceFrequency(price.getPriceFrequency(), smallSize);
        view.setVisibility(View.VISIBLE);
    }
}
