/*
 * An event that holds one State, fixed at construction, naming the step that the PayPal payment
 * pages reached.
 */
package com.ebay.app.featurePurchase.events;

/**
 * Where the PayPal pages left the payment.
 */
public class PayPalWebViewStateEvent {

    public enum State {
        COMPLETE_ORDER_PROGRESS,
        ORDER_COMPLETED,
        APPLY_PURCHASED_FEATURES,
        CALL_RECONCILE,
        CANCEL_PAYMENT_FROM_WEBVIEW
    }

    private final State state;

    public PayPalWebViewStateEvent(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }
}
