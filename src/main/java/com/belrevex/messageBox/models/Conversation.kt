/*
 * Holds one conversation (its ad, counter party, unread count, flag state, messages and
 * sortByDate) plus a single shared empty instance.
 */
package com.belrevex.messageBox.models

import java.util.Date

data class Conversation @JvmOverloads internal constructor(
    val identifier: String,
    val ad: ConversationAd,
    val counterParty: ConversationUser,
    val unreadCount: Int,
    val messages: List<Message>,
    val flagState: MessageFlag,
    override val sortByDate: Date,
    val clientData: Any? = null
) : Attachable, TimestampedMessage {

    companion object {
        /**
         * Created once, so empty() returns this same instance, dated at the epoch by Date(0).
         */
        private val EMPTY = Conversation(
            identifier = "",
            ad = ConversationAd.empty(),
            counterParty = ConversationUser.empty(),
            unreadCount = 0,
            messages = emptyList(),
            flagState = MessageFlag.NotFlagged,
            sortByDate = Date(0),
        )

        fun empty() = EMPTY
    }
}
