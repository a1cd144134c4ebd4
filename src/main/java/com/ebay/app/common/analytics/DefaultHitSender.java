package com.ebay.app.common.analytics;

/**
 * Sends a built hit as an event to every analytics listener.
 */
public class DefaultHitSender implements HitSender {

    @Override
    public void send(AnalyticsTracker hit) {
        AnalyticsManager.getInstance().sendEvent(hit);
    }
}
