package com.ebay.app.contactPoster.models;

/**
 * Body of the contact-the-poster call that ApiService names with it.
 */
public class RawReplyToAdConversation {
}
