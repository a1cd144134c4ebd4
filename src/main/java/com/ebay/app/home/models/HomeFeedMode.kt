package com.ebay.app.home.models

/**
 * Which home feed the app shows; the configuration starts with [Default].
 */
sealed class HomeFeedMode {
    object Default : HomeFeedMode()
}
