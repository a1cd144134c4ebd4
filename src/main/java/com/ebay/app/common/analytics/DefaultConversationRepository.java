package com.ebay.app.common.analytics;

/**
 * Sends a built hit as an event to every analytics listener.
 */
public class DefaultConversationRepository implements ConversationRepository {

    @Override
    public void send(AnalyticsTracker hit) {
        AnalyticsManager.getInstance().sendEvent(hit);
    }
}
