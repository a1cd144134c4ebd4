/*
 * Gives fixed partner settings for ads with a non-null external website URI, returning null for
 * reply URL and seller name.
 */
package com.ebay.kijiji.it;

import com.ebay.app.cas.BaseCasProvider;
import com.ebay.app.common.models.ad.Ad;

public class ItalyCasConfig extends BaseCasProvider {

    @Override
    public boolean isCasAd(Ad ad) {
        return ad.getCASExternalWebsiteUri() != null;
    }

    @Override
    public String getReplyMode() {
        return "reply";
    }

    @Override
    public String getReplyUrl() {
        return null;
    }

    @Override
    public String getSellerType() {
        return "Pro";
    }

    @Override
    public String getSellerName() {
        return null;
    }

    @Override
    public String getPartnerId() {
        return "partner_italycas";
    }
}
