/*
 * Narrows the description presenter so that the description is shown only for ads that are not
 * deleted, expired or archived.
 */
package com.ebay.app.common.adDetails.views.presenters;

import com.ebay.app.common.adDetails.views.DescriptionBase;

public class ActiveAdDescriptionPresenter extends AdDescriptionPresenter {

    public ActiveAdDescriptionPresenter(DescriptionBase description) {
        super(description);
    }

    @Override
    protected boolean isDescriptionVisible() {
        // The `ad` field is the one just stored by `bindAd`, so this check always sees the ad
        // being bound.
        return super.isDescriptionVisible() && ad != null && !ad.isDeleted() && !ad.isExpired()
                && !ad.isArchived();
    }
}
