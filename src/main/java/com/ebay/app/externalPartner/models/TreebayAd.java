package com.ebay.app.externalPartner.models;

import com.ebay.app.common.models.ad.Ad;

/**
 * A partner (Treebay) listing shown among the app's own ads. Its ad page carries the partner's
 * tag: a label, an icon and the partner's page it links to; its apply button leads to the
 * listing on the partner's site.
 */
public class TreebayAd extends Ad {
    private final String partnerTagLabel;
    private final String partnerTagIcon;
    private final String partnerTagUrl;
    private final TreebayData treebayData;

    public TreebayAd(String partnerTagLabel, String partnerTagIcon, String partnerTagUrl, TreebayData treebayData) {
        this.partnerTagLabel = partnerTagLabel;
        this.partnerTagIcon = partnerTagIcon;
        this.partnerTagUrl = partnerTagUrl;
        this.treebayData = treebayData;
    }

    @Override
    public boolean isTreebayAd() {
        return true;
    }

    public String getPartnerTagLabel() {
        return partnerTagLabel;
    }

    /** The icon's URL. */
    public String getPartnerTagIcon() {
        return partnerTagIcon;
    }

    public String getPartnerTagUrl() {
        return partnerTagUrl;
    }

    /** Where the ad page's apply button takes the user. */
    public TreebayData getTreebayData() {
        return treebayData;
    }
}
