package com.ebay.app.sponsoredAd.googleAd.utils

/**
 * Adds the AdSense channels (for A/B test reporting) to a query: the non-empty channel ids, each
 * with its suffix, joined by "+" in the order they were added.
 */
class AdSenseQueryBuilder(private val query: String) {
    private val channels = mutableListOf<String>()

    @JvmOverloads
    fun addChannel(channelId: String?, suffix: String = ""): AdSenseQueryBuilder {
        if (!channelId.isNullOrEmpty()) {
            channels.add(channelId + suffix)
        }
        return this
    }

    fun build(): String = if (channels.isEmpty()) query else query + "&channel=" + channels.joinToString("+")
}
