package com.ebay.app.common.events

/**
 * The currency picked in the currency dialog, by its index in the offered options.
 */
class CurrencySelectedEvent(val selectedIndex: Int)
