/*
 * Wraps a replaceable loader function as a ListProvider; the source reads messagesLoader on each
 * call, so reassigning it later changes what it loads.
 */
package com.belrevex.messageBox

import com.belrevex.messageBox.models.CannedMessage
import com.belrevex.messageBox.models.Conversation
import io.reactivex.Single

class ConversationMessagesProvider {
    var messagesLoader: (conversation: Conversation) -> Single<List<CannedMessage>> = { _ -> Single.just(listOf()) }

    fun createMessagesSource(): ListProvider = object : ListProvider {
        override fun loadItems(conversation: Conversation): Single<List<CannedMessage>> = messagesLoader(conversation)
    }
}
