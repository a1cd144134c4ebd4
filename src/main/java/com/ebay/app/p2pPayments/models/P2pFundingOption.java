package com.ebay.app.p2pPayments.models;

import java.util.List;

/**
 * One way to fund a payment: an option id and the sources (card, bank, PayPal balance) it uses.
 */
public class P2pFundingOption {
    private final String optionId;
    private final List<P2pFundingSource> fundingSources;

    public P2pFundingOption(String optionId, List<P2pFundingSource> fundingSources) {
        this.optionId = optionId;
        this.fundingSources = fundingSources;
    }
}
