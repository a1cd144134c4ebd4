package com.ebay.app.common.views.ad;

import com.ebay.app.common.models.ad.Ad;

/**
 * Puts an ad's price into its view.
 */
public interface AdPricePresenter {

    void bindAd(Ad ad);
}
