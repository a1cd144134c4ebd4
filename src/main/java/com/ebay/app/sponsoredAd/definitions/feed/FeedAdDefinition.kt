package com.ebay.app.sponsoredAd.definitions.feed

/**
 * A feed ad definition that repeats its entry every getFrequency ads. Entries are not refreshable
 * unless the definition says so.
 */
abstract class FeedAdDefinition : AbstractAdDefinition(), AdProvider {
    open fun isRefreshable(): Boolean = false
}
