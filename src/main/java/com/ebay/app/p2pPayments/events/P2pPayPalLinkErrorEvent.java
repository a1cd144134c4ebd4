/*
 * Carries the P2pApiError from a failed start of PayPal linking to subscribers, which read its
 * code and message through getError().
 */
package com.ebay.app.p2pPayments.events;

import com.ebay.app.p2pPayments.api.rx.errors.P2pApiError;

/**
 * Starting the PayPal account linking failed.
 */
public class P2pPayPalLinkErrorEvent {
    private final P2pApiError error;

    public P2pPayPalLinkErrorEvent(P2pApiError error) {
        this.error = error;
    }

    public P2pApiError getError() {
        return error;
    }
}
