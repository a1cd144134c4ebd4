package com.ebay.core.events;

/** Posted on EventBus by Logger for debug lines whose tag names GoogleAnalytics. */
public class AnalyticsEvent {
    private final String message;
    private final Long data;

    public AnalyticsEvent(String message, Long data) {
        this.message = message;
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public Long getData() {
        return data;
    }
}
