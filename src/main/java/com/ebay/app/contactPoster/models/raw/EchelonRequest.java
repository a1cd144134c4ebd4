package com.ebay.app.contactPoster.models.raw;

/**
 * Body of the contact-the-poster call that ApiService names with it.
 */
public class EchelonRequest {
}
