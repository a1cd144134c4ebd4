package com.ebay.app.postAd.events

/**
 * Posted sticky once the form's ad is set up (draft chosen, fresh reset or first pass of an edit).
 */
class PostAdResetEvent
