/*
 * Event reporting whether the home feed failed on the network or came back empty.
 */
package com.ebay.app.home.events

data class HomeFeedErrorEvent(val networkFailed: Boolean, val isEmptyList:Boolean)
