package com.ebay.app.p2pPayments.managers;

import com.ebay.app.common.models.MyAdsPaypalNudge;

/**
 * Holds the app's one My Ads PayPal card, so that the card keeps its dismissed state while the app
 * runs.
 */
public class P2pPaymentsManager {

    private static P2pPaymentsManager instance;

    private final MyAdsPaypalNudge myAdsPaypalNudge = new MyAdsPaypalNudge();

    public static synchronized P2pPaymentsManager getInstance() {
        if (instance == null) {
            instance = new P2pPaymentsManager();
        }
        return instance;
    }

    public MyAdsPaypalNudge getMyAdsPaypalNudge() {
        return myAdsPaypalNudge;
    }
}
