/*
 * Dims the ad image gallery to half opacity when the ad is expired, deleted or archived and has
 * pictures.
 */
package com.ebay.app.common.adDetails.views.presenters;

import com.ebay.app.common.adDetails.PageType;
import com.ebay.app.common.adDetails.views.AdDetailsImagePager;
import com.ebay.app.common.models.ad.Ad;

public class AdImageFadePresenter extends AdImageGalleryPresenter {

    public AdImageFadePresenter(AdDetailsImagePager pager) {
        super(pager);
    }

    @Override
    public void bindAd(Ad ad, PageType pageType) {
        super.bindAd(ad, pageType);

        if (ad != null && (ad.isExpired() || ad.isDeleted() || ad.isArchived()) && ad.getPictureCount() > 0) {
            pager.setAlpha(0.5f);
        } else {
            // Resets to full opacity so that a pager reused for an available ad is not left
            // dimmed.
            pager.setAlpha(1.0f);
        }
    }
}
