/*
 * Raw funding option as read from the server's response: an option id and its raw funding sources,
 * exposed read-only.
 */
package com.ebay.app.p2pPayments.models.raw;

import java.util.List;

public class RawFundingOption {
    private String optionId;
    private List<RawFundingSource> fundingSources;

    public String getOptionId() {
        return optionId;
    }

    public List<RawFundingSource> getFundingSources() {
        return fundingSources;
    }
}
