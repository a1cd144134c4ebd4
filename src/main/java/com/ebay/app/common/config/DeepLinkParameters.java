package com.ebay.app.common.config;

/**
 * The query parameters of the site's deep links that name an ad or carry an account activation.
 */
public class DeepLinkParameters {

    public String getAdIdParameter() {
        return "adId";
    }

    public String getTokenParameter() {
        return "token";
    }

    public String getSignatureParameter() {
        return "signature";
    }
}
