/*
 * Carries the funding options loaded for a payment to EventBus subscribers; the list is stored as
 * given, so subscribers see the poster's own list.
 */
package com.ebay.app.p2pPayments.events;

import com.ebay.app.p2pPayments.models.P2pFundingOption;

import java.util.List;

/**
 * The funding options loaded for a payment.
 */
public class P2pFundingOptionsEvent {
    private final List<P2pFundingOption> fundingOptions;

    public P2pFundingOptionsEvent(List<P2pFundingOption> fundingOptions) {
        this.fundingOptions = fundingOptions;
    }

    public List<P2pFundingOption> getFundingOptions() {
        return fundingOptions;
    }
}
