package com.ebay.app.postAd.events

/**
 * The jobs banner on the post form was clicked.
 */
class JobBannerClickEvent
