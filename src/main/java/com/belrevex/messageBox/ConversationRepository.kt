/*
 * Declares the asynchronous operations on conversations as RxJava types. Lists come back as
 * Single, a conversation that may be absent as Maybe, and actions with no result as Completable.
 * Loading more conversations is optional and goes through two default members.
 */
package com.belrevex.messageBox

import com.belrevex.messageBox.models.ConversationDescriptor
import com.belrevex.messageBox.models.ConversationListDescriptor
import com.belrevex.messageBox.models.Conversation
import com.belrevex.messageBox.models.MessageDescriptor
import com.belrevex.messageBox.models.TimestampedMessage
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

interface ConversationRepository {
    fun getConversations(conversationListDescriptor: ConversationListDescriptor): Single<List<TimestampedMessage>>

    fun getConversation(conversationDescriptor: ConversationDescriptor): Maybe<Conversation>

    fun deleteConversation(conversationId: String): Completable

    fun sendMessage(messageDescriptor: MessageDescriptor): Maybe<Conversation>

    fun cancelMessage(messageDescriptor: MessageDescriptor): Completable

    fun archiveConversation(conversationId: String): Completable

    fun markConversationRead(conversationId: String): Completable

    fun findConversationByMessage(messageDescriptor: MessageDescriptor): Maybe<Conversation>

    /**
     * By default there are no further pages; an implementation that pages overrides this together
     * with loadMoreConversations.
     */
    fun canLoadMoreConversations(): Boolean = false

    /**
     * Unless overridden, this throws NotImplementedError as soon as it is called, because the
     * throw is the expression body and is not wrapped in a Single.
     */
    fun loadMoreConversations(): Single<List<TimestampedMessage>> = throw NotImplementedError("loadMoreConversations() is not implemented!")
}
