/*
 * Hides the ad header for expired, deleted or archived ads, except on the seller's own VIP, where
 * the normal header is always bound.
 */
package com.ebay.app.common.adDetails.views.presenters;

import android.view.View;

import com.ebay.app.common.adDetails.PageType;
import com.ebay.app.common.adDetails.views.HeaderBase;
import com.ebay.app.common.models.ad.Ad;

public class UnavailableHeaderPresenter extends AdHeaderPresenter {

    public UnavailableHeaderPresenter(HeaderBase view) {
        super(view);
    }

    @Override
    public void bindAd(Ad ad, PageType pageType) {
        if (pageType == PageType.SELLER_VIP || !(ad.isDeleted() || ad.isExpired() || ad.isArchived())) {
            super.bindAd(ad, pageType);
        } else {
            // A hidden header skips binding entirely, so its title and labels are not updated.
            view.setVisibility(View.GONE);
        }
    }
}
