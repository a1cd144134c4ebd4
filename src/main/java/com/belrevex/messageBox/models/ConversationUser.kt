package com.belrevex.messageBox.models

/**
 * A participant of a conversation.
 */
data class ConversationUser(
    val id: String,
    val name: String,
    val profileImageUrl: String
) {
    companion object {
        private val EMPTY = ConversationUser(id = "", name = "", profileImageUrl = "")

        /**
         * No user: blank id, name and image.
         */
        fun empty() = EMPTY

        /**
         * A user with the builder's defaults (generated id, placeholder name).
         */
        fun createDefault() = ConversationUserBuilder().build()
    }
}
