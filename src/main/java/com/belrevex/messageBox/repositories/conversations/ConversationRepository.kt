/*
 * Declares the storage contract for conversations: saves return a Completable, a single lookup
 * returns a Maybe and the full list a Single, while clear and updateSortOrder return nothing.
 */
package com.belrevex.messageBox.repositories.conversations

import com.belrevex.messageBox.models.Conversation
import com.belrevex.messageBox.models.ConversationDelivery
import com.belrevex.messageBox.models.ConversationDescriptor
import com.belrevex.messageBox.models.ConversationListDelivery
import com.belrevex.messageBox.models.TimestampedMessage
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * In DatabaseConversationRepository, only Conversation entries of the TimestampedMessage lists
 * are used.
 */
interface ConversationRepository {
    fun saveConversation(conversation: Conversation): Completable
    fun saveConversations(conversations: List<TimestampedMessage>): Completable
    fun observeConversation(conversationDescriptor: ConversationDescriptor): Maybe<ConversationDelivery>
    fun observeConversations(): Single<ConversationListDelivery>
    fun clear()
    /**
     * Takes the same mixed TimestampedMessage list as saveConversations;
     * DatabaseConversationRepository uses it to delete stored conversations that are absent from
     * the list.
     */
    fun updateSortOrder(sortableConversations: List<TimestampedMessage>)
}
