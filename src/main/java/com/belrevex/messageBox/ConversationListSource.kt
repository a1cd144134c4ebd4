package com.belrevex.messageBox

import com.belrevex.messageBox.models.TimestampedMessage
import io.reactivex.Single

/**
 * The list provider for all the list of conversations.
 */
interface ConversationListSource {

    /**
     * Returns the list of conversations.
     *
     * @return A [Single] that emits the list of conversations.
     */
    fun loadConversations(): Single<List<TimestampedMessage>>
}
