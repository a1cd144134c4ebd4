package com.ebay.core.events;

/**
 * An error no stream handled, posted on the event bus for whoever reports errors.
 */
public class ErrorEvent {

    private final Throwable error;

    public ErrorEvent(Throwable error) {
        this.error = error;
    }

    public Throwable getError() {
        return error;
    }
}
