package com.ebay.app.postAd.events

/**
 * The title asks for the photos step.
 */
class PostPhotosRequestEvent
