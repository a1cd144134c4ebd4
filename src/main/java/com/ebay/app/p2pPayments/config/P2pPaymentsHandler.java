package com.ebay.app.p2pPayments.config;

/**
 * The app's hook into payments between users; the default adds nothing.
 */
public interface P2pPaymentsHandler {

    class Default implements P2pPaymentsHandler {
    }
}
