package com.belrevex.messageBox.models

/**
 * The ad a conversation is about.
 */
data class ConversationAd(
    val identifier: String,
    val title: String,
    val imageUrl: String,
    val price: String,
    val seller: ConversationUser
) {
    companion object {
        private val EMPTY = ConversationAd(
            identifier = "",
            title = "",
            imageUrl = "",
            price = "",
            seller = ConversationUser.empty()
        )

        /**
         * No ad: blank fields and an empty seller.
         */
        fun empty() = EMPTY
    }
}
