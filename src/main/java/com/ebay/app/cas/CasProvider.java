package com.ebay.app.cas;

import com.ebay.app.common.models.ad.Ad;

/**
 * Decides which ads are CAS ads (ads that lead to a partner shop) and what they carry.
 */
public interface CasProvider {

    boolean isEnabled();

    boolean appliesTo(Ad ad);

    /** The key in an ad's links under which its shop's website is found. */
    String getExternalLinkKey();

    /** The counter source for special-type CAS ads. */
    String getChannelId();

    boolean isCasAd(Ad ad);

    String getReplyMode();

    String getReplyUrl();

    String getSellerType();

    String getSellerName();

    String getPartnerId();
}
