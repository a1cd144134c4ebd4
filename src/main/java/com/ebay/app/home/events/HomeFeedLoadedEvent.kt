package com.ebay.app.home.events

/**
 * Posted when a page of the home feed's ads has been delivered.
 */
class HomeFeedLoadedEvent
