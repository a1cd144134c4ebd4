package com.ebay.app.postAd.events

/**
 * The description field lost focus.
 */
class DescriptionFocusLostEvent
