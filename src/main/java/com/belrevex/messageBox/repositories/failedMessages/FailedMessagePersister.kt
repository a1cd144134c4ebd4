package com.belrevex.messageBox.repositories.failedMessages

import com.belrevex.messageBox.models.Message2
import io.reactivex.Maybe

/**
 * load is scoped to one conversation id; clear takes none.
 */
internal interface FailedMessagePersister {
    fun load(conversationId: String): Maybe<List<Message2>>
    fun save(message: Message2)
    fun remove(message: Message2)
    fun clear()
}
