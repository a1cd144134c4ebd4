package com.ebay.app.common.notifications

/**
 * The ids of the app's notification channels.
 */
class NotificationChannelProvider {

    object Channels {
        const val newMessageChannel = "new_message_channel"
        const val savedSearchChannel = "saved_search_channel"
        const val p2pPayRequestChannel = "p2p_pay_request_channel"
        const val bumpUpChannel = "bump_up_channel"
        const val watchlistFomoChannel = "watchlist_fomo_channel"
        const val favoritesFomoChannel = "favorites_fomo_channel"
        const val draftAdChannel = "draft_ad_channel"
        const val attachmentUploadChannel = "attachment_upload_channel"
        const val postAdChannel = "post_ad_channel"
        const val promotionalChannel = "promotional_channel"

        @JvmStatic
        fun getFavoritesFomoChannelId() = favoritesFomoChannel
    }

    /** The channel of marketing and promotion notifications. */
    val promotionalChannel: String
        get() = Channels.promotionalChannel

    /** The channel of the post-ad progress and result notifications. */
    fun getChannelId() = Channels.postAdChannel
}
