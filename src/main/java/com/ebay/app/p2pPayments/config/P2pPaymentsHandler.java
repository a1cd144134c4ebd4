package com.ebay.app.p2pPayments.config;

/**
 * The app's hook into payments between users; the default adds nothing.
 */
public interface P2pPaymentsHandler {

    /** Whether users can pay each other in the app. */
    boolean isEnabled();

    class Default implements P2pPaymentsHandler {
        @Override
        public boolean isEnabled() {
            return false;
        }
    }
}
