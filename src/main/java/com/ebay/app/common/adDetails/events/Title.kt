/*
 * Holds one optional title string, which stays null when none is passed.
 */
package com.ebay.app.common.adDetails.events

class Title(val title: String? = null)
