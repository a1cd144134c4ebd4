package com.ebay.app.externalPartner.events

/**
 * Partner (Treebay) listings for the current search could not be loaded.
 */
class TreebayNotLoadedEvent
