/*
 * Fills an ad details header with the wanted label, title and partner tag, then makes it visible.
 * bindAd runs these steps in a fixed order and calls the onBindAd hook before the view is shown,
 * so a subclass can adjust the header first. The partner tag depends on a feature display list
 * read from AppConfig.
 */
package com.ebay.app.common.adDetails.views.presenters;

import android.view.View;

import com.ebay.app.R;
import com.ebay.app.common.adDetails.PageType;
import com.ebay.app.common.adDetails.views.HeaderBase;
import com.ebay.app.common.analytics.AnalyticsUtils;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.externalPartner.models.TreebayAd;
import com.ebay.app.featurePurchase.FeatureConstants;
import com.ebay.core.logging.StringUtils;

import java.util.List;

public class AdHeaderPresenter {
    /** The view this presenter drives. */
    HeaderBase view;


    protected AppConfig appConfig;

    private String trackingId;

    /**
     * The default wiring uses the shared AppConfig and takes the most recent page view from
     * AnalyticsUtils as the tracking id.
     */
    public AdHeaderPresenter(HeaderBase view) {
        this(AppConfig.getInstance(), view, AnalyticsUtils.getRecentPageView());
    }

    protected AdHeaderPresenter(AppConfig appConfig, HeaderBase view, String trackingId) {
        this.appConfig = appConfig;
        this.view = view;
        this.trackingId = trackingId;
    }

    /**
     * Empty by default. It runs after the common fields are bound and before the header is made
     * visible.
     */
    protected void onBindAd(Ad ad) {}

    /**
     * Display the relevant information for an ad on a view.
     */
    public void bindAd(Ad ad, PageType pageType) {
        bindWantedLabel(ad);
        bindTitle(ad);
        bindPartnerTag(ad);
        onBindAd(ad);
        view.setVisibility(View.VISIBLE);
    }

    private void bindWantedLabel(Ad ad) {

        view.setWantedLabelVisibility(ad.isWantedAd());

    }

    private void bindTitle(Ad ad) { view.setTitle(ad.getUnicodeTitle()); }

    public void bindPartnerTag(Ad ad) {

        // A missing list hides the tag. "CAS" in the list enables the CAS label, while the Treebay
        // branch does not check the list contents.
        List<String> partnerFlag = (List<String>) appConfig.getFeatureDisplayMap().get(FeatureConstants.FeatureDisplay.FEATURE_PARTNER_TAG);
        if (partnerFlag != null) {
            if (partnerFlag.contains("CAS")
                    && ad.isCASAd()) {
                view.setPartnerLabel(R.string.casBusinessLabel);
            } else if (ad.isTreebayAd()) {
                // The cast needs the ad to be a TreebayAd whenever isTreebayAd returns true.
                TreebayAd treebayAd = (TreebayAd) ad;
                view.setPartnerTag(treebayAd.getPartnerTagLabel(), treebayAd.getPartnerTagIcon());

                String url = treebayAd.getPartnerTagUrl();
                if (!StringUtils.isBlank(url)) {
                    view.setPartnerTagUrl(url);
                }

            } else {
                view.hidePartnerTag();
            }
        } else {
            view.hidePartnerTag();
        }
    }
}
