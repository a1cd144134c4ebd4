/*
 * Event carrying the clicked header's position and size as integers.
 */
package com.ebay.app.home.events

data class HomeFeedHeaderClickedEvent(val x: Int, val y: Int, val width: Int, val height: Int)
