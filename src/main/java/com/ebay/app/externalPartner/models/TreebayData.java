package com.ebay.app.externalPartner.models;

/**
 * The click-out of a partner (Treebay) listing: the listing's page on the partner's site and the
 * text of the button that opens it.
 */
public class TreebayData {
    private final String externalUrl;
    private final String clickOutButtonText;

    public TreebayData(String externalUrl, String clickOutButtonText) {
        this.externalUrl = externalUrl;
        this.clickOutButtonText = clickOutButtonText;
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    public String getClickOutButtonText() {
        return clickOutButtonText;
    }
}
