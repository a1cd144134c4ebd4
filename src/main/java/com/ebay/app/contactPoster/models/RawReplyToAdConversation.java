package com.ebay.app.contactPoster.models;

/**
 * Body of the contact-the-poster call that ApiService names with it: the user's first message about the ad.
 */
public class RawReplyToAdConversation {
    public final String adId;
    public final String message;

    public RawReplyToAdConversation(String adId, String message) {
        this.adId = adId;
        this.message = message;
    }
}
