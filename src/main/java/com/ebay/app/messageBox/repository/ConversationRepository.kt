/*
 * Keeps one shared in-memory map from conversation id to conversation, locking on the map for each
 * read and write. Saving replaces any earlier conversation that has the same id.
 */
package com.ebay.app.messageBox.repository

import com.ebay.app.messageBox.models.Conversation

/**
 * The conversations last loaded from the server, by conversation id.
 */
class ConversationRepository {

    private val conversations = HashMap<String, Conversation>()

    fun getConversation(conversationId: String?): Conversation? = synchronized(conversations) { conversations[conversationId] }

    fun save(conversation: Conversation) {
        synchronized(conversations) { conversations[conversation.conversationId] = conversation }
    }

    companion object {
        @JvmStatic
        val instance = ConversationRepository()
    }
}
