package com.ebay.app.common.config;

/**
 * How an ad's contact methods are offered. By default email and chat are one method: an ad that
 * has either offers both.
 */
public class ContactMethodConfig {

    public boolean separatesEmailAndChat() {
        return false;
    }
}
