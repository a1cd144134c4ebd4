package com.ebay.app.postAd.events

/**
 * A post of a new ad began.
 */
class PostAdBeginEvent
