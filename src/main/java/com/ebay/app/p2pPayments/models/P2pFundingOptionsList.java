/*
 * Holds the funding options for a payment or the step-up page to visit first, built through
 * Builder with the step-up flag fixed when it is created. hasValidationUrl() tells callers which
 * case applies. getValidationUrl() turns the stored java.net.URI into an Android Uri by its string
 * form.
 */
package com.ebay.app.p2pPayments.models;

import android.net.Uri;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * The funding options PayPal offers for a payment, or, when PayPal first wants the payer to
 * confirm who they are (step-up), the page to do that on.
 */
public class P2pFundingOptionsList {
    private final boolean stepUpRequired;
    private final URI redirectUri;
    private final List<P2pFundingOption> fundingOptions;

    private P2pFundingOptionsList(Builder builder) {
        stepUpRequired = builder.stepUpRequired;
        redirectUri = builder.redirectUri;
        fundingOptions = builder.fundingOptions;
    }

    public static Builder builder(boolean stepUpRequired) {
        return new Builder(stepUpRequired);
    }

    /**
     * True only when step-up is flagged and a redirect URI was set; a flag without a URI counts as
     * no validation page.
     */
    public boolean hasValidationUrl() {
        return stepUpRequired && redirectUri != null;
    }

    public Uri getValidationUrl() {
        return redirectUri != null ? Uri.parse(redirectUri.toString()) : null;
    }

    public List<P2pFundingOption> getFundingOptions() {
        return fundingOptions;
    }

    public static class Builder {
        private final boolean stepUpRequired;
        private URI redirectUri;
        /**
         * Starts as an empty list, so a builder with no options set yields an empty list, not
         * null; passing null to the setter still stores null.
         */
        private List<P2pFundingOption> fundingOptions = new ArrayList<>();

        Builder(boolean stepUpRequired) {
            this.stepUpRequired = stepUpRequired;
        }

        public Builder setRedirectUri(URI redirectUri) {
            this.redirectUri = redirectUri;
            return this;
        }

        public Builder setFundingOptions(List<P2pFundingOption> fundingOptions) {
            this.fundingOptions = fundingOptions;
            return this;
        }

        public P2pFundingOptionsList build() {
            return new P2pFundingOptionsList(this);
        }
    }
}
