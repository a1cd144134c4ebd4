package com.ebay.app.home.events

/**
 * Posted when the user taps the location in the home feed's header.
 */
class LocationClickEvent
