package com.ebay.app.postAd.events

/**
 * The address the user typed in the location step.
 */
class AddressEntry(val text: String)
