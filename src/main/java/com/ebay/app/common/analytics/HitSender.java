package com.ebay.app.common.analytics;

/**
 * Sends an analytics hit that is already built (SampledLatencyTracker's hit sender).
 */
public interface HitSender {
    void send(AnalyticsTracker hit);
}
