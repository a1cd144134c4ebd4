package com.ebay.app.externalPartner;

import com.ebay.app.common.adDetails.events.OpenUrlEvent;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.externalPartner.models.TreebayAd;

import org.greenrobot.eventbus.EventBus;

/**
 * Applies to a partner (Treebay) listing: its page on the partner's site is handed to the ad
 * page, which opens it.
 */
public class TreebayApplyHandler {

    public void apply(Ad ad) {
        EventBus.getDefault().post(new OpenUrlEvent(((TreebayAd) ad).getTreebayData().getExternalUrl()));
    }
}
