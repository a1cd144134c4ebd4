/*
 * Shows the seller profile only for live ads: deleted, expired or archived ads fail the validity
 * check.
 */
package com.ebay.app.common.adDetails.views.presenters;

import com.ebay.app.common.adDetails.views.UserProfileView;
import com.ebay.app.common.models.ad.Ad;

public class ActiveAdSellerPresenter extends AdSellerPresenter {

    public ActiveAdSellerPresenter(UserProfileView view) {
        super(view);
    }

    @Override
    protected boolean isAdValid(Ad ad) {
        // A failed check makes the inherited bindAd hide the profile content.
        return super.isAdValid(ad) && ad != null && !ad.isDeleted() && !ad.isExpired() && !ad.isArchived();
    }
}
