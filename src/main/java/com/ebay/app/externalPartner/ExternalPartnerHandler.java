package com.ebay.app.externalPartner;

/**
 * Market settings for external partners. The default has none.
 */
public interface ExternalPartnerHandler {

    class Default implements ExternalPartnerHandler {
    }
}
