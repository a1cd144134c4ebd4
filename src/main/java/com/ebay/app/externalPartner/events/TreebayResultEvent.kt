package com.ebay.app.externalPartner.events

/**
 * Partner (Treebay) listings for the current search have loaded.
 */
class TreebayResultEvent
