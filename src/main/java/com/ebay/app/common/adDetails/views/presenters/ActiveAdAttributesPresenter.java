/*
 * Hides the ad details attribute section for ads that are deleted, expired or archived, on top of
 * the parent presenter's own visibility rule.
 */
package com.ebay.app.common.adDetails.views.presenters;

import com.ebay.app.common.adDetails.views.AdDetailsAttributesBase;
import com.ebay.app.common.models.ad.Ad;

public class ActiveAdAttributesPresenter extends AdDetailsAttributesPresenter {
    public ActiveAdAttributesPresenter(AdDetailsAttributesBase attributesView) {
        super(attributesView);
    }

    @Override
    protected boolean isAttributeSectionVisible(Ad ad) {
        // The parent check runs first, and the null check comes before any dereference, so a null
        // ad hides the section without throwing.
        return super.isAttributeSectionVisible(ad) && ad != null && !ad.isDeleted() && !ad.isExpired() && !ad.isArchived();
    }
}
