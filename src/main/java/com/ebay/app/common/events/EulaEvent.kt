package com.ebay.app.common.events

/**
 * Posted when a terms dialog closes: which dialog it was and its activity result code.
 */
class EulaEvent(val dialogName: String?, val resultCode: Int)
