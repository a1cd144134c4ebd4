package com.ebay.app.externalPartner.models;

import com.ebay.app.common.models.ad.Ad;

/**
 * A partner (Treebay) listing shown among the app's own ads. Its ad page carries the partner's
 * tag: a label, an icon and the partner's page it links to.
 */
public class TreebayAd extends Ad {
    private final String partnerTagLabel;
    private final String partnerTagIcon;
    private final String partnerTagUrl;

    public TreebayAd(String partnerTagLabel, String partnerTagIcon, String partnerTagUrl) {
        this.partnerTagLabel = partnerTagLabel;
        this.partnerTagIcon = partnerTagIcon;
        this.partnerTagUrl = partnerTagUrl;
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
}
