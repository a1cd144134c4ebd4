package com.ebay.app.p2pPayments.models;

/**
 * A seller's invitation to the buyer to pay through PayPal, and where it stands.
 */
public class P2pFundingOptions {
    private final P2pState state;

    private P2pFundingOptions(Builder builder) {
        state = builder.state;
    }

    public P2pState getState() {
        return state;
    }

    public static class Builder {
        private P2pState state;

        public Builder(P2pFundingOptions inviteRequest) {
            state = inviteRequest.state;
        }

        public Builder setState(String state) {
            this.state = P2pState.fromString(state);
            return this;
        }

        public P2pFundingOptions build() {
            return new P2pFundingOptions(this);
        }
    }
}
