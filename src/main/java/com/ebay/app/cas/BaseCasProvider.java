package com.ebay.app.cas;

import com.ebay.app.common.models.ad.Ad;

/**
 * A CAS provider that is on and applies to the ads its market counts as CAS ads. The shop's
 * website is the ad's "self-external-website" link, and the partner id serves as channel id.
 */
public abstract class BaseCasProvider implements CasProvider {

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean appliesTo(Ad ad) {
        return isCasAd(ad);
    }

    @Override
    public String getExternalLinkKey() {
        return "self-external-website";
    }

    @Override
    public String getChannelId() {
        return getPartnerId();
    }
}
