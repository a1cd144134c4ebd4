/*
 * Builds a ConversationRepository in which each abstract method delegates to a settable function
 * property, so callers replace only the operations they need. The object returned by build() reads
 * each property at call time, so a handler reassigned after build still takes effect. The paging
 * members keep the interface defaults, so the built repository never offers more conversations.
 */
package com.belrevex.messageBox

import com.belrevex.messageBox.models.ConversationBuilder
import com.belrevex.messageBox.models.ConversationDescriptor
import com.belrevex.messageBox.models.ConversationListDescriptor
import com.belrevex.messageBox.models.Conversation
import com.belrevex.messageBox.models.MessageDescriptor
import com.belrevex.messageBox.models.TimestampedMessage
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

class ConversationRepositoryBuilder {
    var conversationsHandler: (conversationListDescriptor: ConversationListDescriptor) -> Single<List<TimestampedMessage>> = { _ -> Single.just(listOf()) }

    /**
     * The default emits one conversation from a fresh ConversationBuilder, so getConversation
     * succeeds instead of completing empty.
     */
    var conversationHandler: (conversationDescriptor: ConversationDescriptor) -> Maybe<Conversation> = { _ -> Maybe.just(ConversationBuilder().build()) }

    var markConversationReadHandler: (conversationId: String) -> Completable = { _ -> Completable.complete() }

    /**
     * The default completes empty, as does the default of findConversationByMessageHandler. The
     * Completable handlers complete at once by default, and the list handler emits an empty list.
     */
    var sendMessageHandler: (messageDescriptor: MessageDescriptor) -> Maybe<Conversation> = { _ -> Maybe.empty<Conversation>() }

    var deleteConversationHandler: (conversationId: String) -> Completable = { _ -> Completable.complete() }

    var cancelMessageHandler: (messageDescriptor: MessageDescriptor) -> Completable = { _ -> Completable.complete() }

    var archiveConversationHandler: (conversationId: String) -> Completable = { _ -> Completable.complete() }

    var findConversationByMessageHandler: (messageDescriptor: MessageDescriptor) -> Maybe<Conversation> = { _ -> Maybe.empty<Conversation>() }

    /**
     * The anonymous object captures the builder rather than copies of the lambdas, so each call
     * uses the property's current value.
     */
    fun build(): ConversationRepository = object : ConversationRepository {
        override fun getConversations(conversationListDescriptor: ConversationListDescriptor): Single<List<TimestampedMessage>> = conversationsHandler(conversationListDescriptor)

        override fun getConversation(conversationDescriptor: ConversationDescriptor): Maybe<Conversation> = conversationHandler(conversationDescriptor)

        override fun deleteConversation(conversationId: String): Completable = deleteConversationHandler(conversationId)

        override fun sendMessage(messageDescriptor: MessageDescriptor): Maybe<Conversation> = sendMessageHandler(messageDescriptor)

        override fun cancelMessage(messageDescriptor: MessageDescriptor): Completable = cancelMessageHandler(messageDescriptor)

        override fun archiveConversation(conversationId: String): Completable = archiveConversationHandler(conversationId)

        override fun markConversationRead(conversationId: String): Completable = markConversationReadHandler(conversationId)

        override fun findConversationByMessage(messageDescriptor: MessageDescriptor): Maybe<Conversation> = findConversationByMessageHandler(messageDescriptor)
    }
}
