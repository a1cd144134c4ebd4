/*
 * Holds a single nullable string value and performs no checks on it.
 */
package com.ebay.app.common.adDetails.events

class OpenUrlEvent(val value: String?)
