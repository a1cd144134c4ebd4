/*
 * One raw funding source of a funding option: its id, display name, type and balance. The balance
 * is a boxed Double, so it can be null.
 */
package com.ebay.app.p2pPayments.models.raw;

public class RawFundingSource {
    private String fundingId;
    private String displayName;
    private Double balance;
    private String type;

    public String getFundingId() {
        return fundingId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Double getBalance() {
        return balance;
    }

    public String getType() {
        return type;
    }
}
