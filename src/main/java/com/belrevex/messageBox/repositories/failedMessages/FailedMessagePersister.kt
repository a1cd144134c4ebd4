/*
 * Common contract for loading, saving, removing and clearing failed messages.
 */
package com.belrevex.messageBox.repositories.failedMessages

import com.belrevex.messageBox.models.Message
import io.reactivex.Maybe

internal interface FailedMessagePersister {
    fun load(conversationId: String): Maybe<List<Message>>
    fun save(message: Message)
    fun remove(message: Message)
    fun clear()
}
