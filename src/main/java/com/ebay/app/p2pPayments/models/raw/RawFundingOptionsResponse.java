package com.ebay.app.p2pPayments.models.raw;

import java.util.List;

/**
 * The payments server's answer to "how can this payment be funded".
 */
public class RawFundingOptionsResponse {
    private boolean stepUpRequired;
    private RawOptionsMeta meta;
    private List<RawFundingOption> fundingOptions;

    public boolean isStepUpRequired() {
        return stepUpRequired;
    }

    public RawOptionsMeta getMeta() {
        return meta;
    }

    public List<RawFundingOption> getFundingOptions() {
        return fundingOptions;
    }
}
