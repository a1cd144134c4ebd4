/*
 * Extends the ad details footer binding so that archived, expired or deleted ads lose the post
 * date, the formatted post date and the contact section. The default AvailableAdPolicy also makes
 * the contact visibility check fail for such ads.
 */
package com.ebay.app.common.adDetails.views.presenters;

import com.ebay.app.common.adDetails.views.FooterBase;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.models.ad.Ad;

public class AdStatusPresenter extends AdDetailsInfoPresenter {

    public AdStatusPresenter(FooterBase footer) {
        this(new AvailableAdPolicy(), footer);
    }

    protected AdStatusPresenter(ContactVisibilityChecker policy, FooterBase footer) {
        super(policy, footer, AppConfig.getInstance());
    }

    @Override
    public void bindAd(Ad ad) {
        // The base binding runs first, so the hides below are applied after it.
        super.bindAd(ad);

        bindPostDate(ad);
        formatPostDate(ad);
        bindContactSection(ad);
    }

    private boolean bindViewCount(Ad ad) {
        // True for any unavailable state; all three hide steps share this one test.
        return ad.isArchived() || ad.isExpired() || ad.isDeleted();
    }

    private void bindContactSection(Ad ad) {
        if (bindViewCount(ad)) {
            view.hideContactSection();
        }
    }

    private void bindPostDate(Ad ad) {
        if (bindViewCount(ad)) {
            view.hidePostDate();
        }
    }

    private void formatPostDate(Ad ad) {
        if (bindViewCount(ad)) {
            view.hideFormattedPostDate();
        }
    }

    public static class AvailableAdPolicy extends ContactVisibilityChecker {
        public AvailableAdPolicy() {
            this(AppConfig.getInstance());
        }

        public AvailableAdPolicy(AppConfig appConfig) {
            super(appConfig);
        }

        @Override
        public boolean isContactVisible(Ad ad) {
            // Contact is visible only if the base checker allows it and the ad is still available.
            return super.isContactVisible(ad) && !ad.isExpired() && !ad.isArchived() && !ad.isDeleted();
        }
    }
}
