package com.ebay.app.home.events

/**
 * Posted when the home feed's header asks for the location to be updated.
 */
class LocationUpdateEvent
