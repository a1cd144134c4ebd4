package com.ebay.app.common.adDetails.views.presenters;

/**
 * Only show the Post Similar Ad button when the ad is available.
 */
public class AvailablePostSimilarAdPresenter extends PostSimilarAdPresenter {

    public AvailablePostSimilarAdPresenter(PostSimilarAdView view) {
        super(view);
    }

    @Override
    protected boolean shouldShowPostButton() {
        // Also hides the button for deleted, expired or archived ads.
        return ad != null && super.shouldShowPostButton() && !ad.isDeleted() && !ad.isExpired() && !ad.isArchived();
    }
}
