package com.belrevex.messageBox

import com.belrevex.messageBox.models.CannedMessage
import com.belrevex.messageBox.models.Conversation
import io.reactivex.Single

/**
 * The list provider for the items of a conversation.
 */
interface ListProvider {

    /**
     * Returns a [Single] that emits the list of items
     * for the given conversation.
     */
    fun loadItems(conversation: Conversation): Single<List<CannedMessage>>

}
