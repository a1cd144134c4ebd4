package com.ebay.app.featurePurchase.events;

import java.math.BigDecimal;

/**
 * The order total to show after a change was tracked.
 */
public class TrackingEvent {
    private BigDecimal page;

    public BigDecimal getPage() {
        return page;
    }
}
