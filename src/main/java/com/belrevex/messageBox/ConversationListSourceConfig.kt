package com.belrevex.messageBox

import com.belrevex.messageBox.models.TimestampedMessage
import io.reactivex.Single

/**
 * The configuration for a [ConversationListSource].
 * Be aware that properties, like those usually seen in other config classes, are functions.
 */
class ConversationListSourceConfig {

    /**
     * The function for getting all the conversation list points.
     */
    var conversationsLoader: () -> Single<List<TimestampedMessage>> = { Single.just(mutableListOf<TimestampedMessage>()) }
        private set

    /**
     * Create the source out of the config.
     */
    fun createSource(): ConversationListSource = object : ConversationListSource {
        // The loader runs on every call, so each caller gets its own Single. By default that
        // Single emits an empty list.
        override fun loadConversations(): Single<List<TimestampedMessage>> = this@ConversationListSourceConfig
                .conversationsLoader.invoke()
    }
}
