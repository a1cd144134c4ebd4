package com.ebay.app.messageBox.models;

/**
 * Which way a message of the JSON API's conversation went: to the replier (buyer) or to the ad owner.
 */
public enum RawPapiMessageDirection {
    TO_BUYER,
    TO_OWNER
}
