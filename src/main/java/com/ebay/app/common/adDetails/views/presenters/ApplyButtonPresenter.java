/*
 * Sets up and shows an apply button for ads that can be answered outside the app.
 * `bindApplyButton` tries three cases in priority order: Treebay ads with an external URL,
 * ZipRecruiter ads when the partner handler is enabled, and ads with a job link under
 * `hackUrlAlt`. For each case it sets the text, hands the ad to the view, and shows the button
 * only if the view reports it as enabled. Anything else hides the button.
 */
package com.ebay.app.common.adDetails.views.presenters;

import android.view.View;

import com.ebay.app.R;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.externalPartner.models.TreebayAd;
import com.ebay.core.logging.StringUtils;

/**
 * Generic over the view type, so subclasses can call view-specific methods through `view`.
 */
public class ApplyButtonPresenter<B extends ApplyButtonPresenter.ApplyButtonView> {

    public interface ApplyButtonView {

        boolean isApplyButtonEnabled();

        void showApplyButton();

        void bindTreebayAd(Ad ad);

        void bindZipRecruiterAd(Ad ad);

        void bindJobAd(Ad ad);

        void setButtonText(int resourceId);

        void setButtonText(String text);

        void setVisibility(int visibility);
    }

    protected AppConfig config;
    protected B view;

        public ApplyButtonPresenter(B view) {
            this(AppConfig.getInstance(), view);
        }

        public ApplyButtonPresenter(AppConfig config, B view) {
            this.config = config;
            this.view = view;
        }

        public void bindApplyButton(Ad ad) {
            if (ad == null) {
                view.setVisibility(View.GONE);
                return;
            }
            if (isExternalTreebayAd(ad)) {
                // The cast holds because `isExternalTreebayAd` has already checked `instanceof
                // TreebayAd`.
                view.setButtonText(((TreebayAd) ad).getTreebayData().getClickOutButtonText());
                view.bindTreebayAd(ad);
                showApplyButtonIfEnabled();
            } else if (config.createExternalPartnerHandler().isEnabled() && ad.isZipRecruiterAd()) {
                view.setButtonText(config.createExternalPartnerHandler().getApplyButtonText());
                view.bindZipRecruiterAd(ad);
                showApplyButtonIfEnabled();
            } else if (isJobApplyAvailable(ad)) {
                view.setButtonText(R.string.apply_now);
                view.bindJobAd(ad);
                showApplyButtonIfEnabled();
            } else {
                view.setVisibility(View.GONE);
            }
        }

        /**
         * Passing `show == false` routes through the null branch, which hides the button.
         */
        public void bindOrHide(Ad ad, boolean show) {
            bindApplyButton(show ? ad : null);
        }

        /**
         * When the view reports the button as disabled, nothing is changed, so the button keeps
         * its previous visibility.
         */
        private void showApplyButtonIfEnabled() {
            if (view.isApplyButtonEnabled()) {
                view.showApplyButton();
            }
        }

        private boolean isExternalTreebayAd(Ad ad) {
            return ad instanceof TreebayAd && !StringUtils.isBlank(((TreebayAd) ad).getTreebayData().getExternalUrl());
        }

        /**
         * This is the same job-link test that `ContactButtonBarPresenter.hasJobLinkAd` uses, so
         * ads that get an apply button here get no contact bar there.
         */
        private boolean isJobApplyAvailable(Ad ad) {
            return config.hackUrlAlt() && !StringUtils.isBlank(ad.getJobLink());
        }
}
