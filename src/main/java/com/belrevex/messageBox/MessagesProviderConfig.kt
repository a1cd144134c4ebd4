package com.belrevex.messageBox

import com.belrevex.messageBox.models.ConversationDescriptor
import com.belrevex.messageBox.models.Message
import io.reactivex.Single

/**
 * The configuration for a [MessagesProvider].
 * Be aware that properties, like those usually seen in other config classes, are functions.
 */
class MessagesProviderConfig {

    /**
     * The function for getting all the messages of a conversation.
     */
    var messagesLoader: (ConversationDescriptor) -> Single<List<Message>> = { Single.just(mutableListOf<Message>()) }
        private set

    /**
     * Create the provider out of the config.
     */
    fun createProvider(): MessagesProvider = object : MessagesProvider {
        // The descriptor is passed to the loader unchanged. The default loader ignores it and
        // emits an empty list.
        override fun loadMessages(conversationDescriptor: ConversationDescriptor): Single<List<Message>> = this@MessagesProviderConfig
                .messagesLoader.invoke(conversationDescriptor)
    }
}
