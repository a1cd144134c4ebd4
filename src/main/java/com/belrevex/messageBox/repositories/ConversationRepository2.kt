/*
 * Contract for a conversation store built on RxJava, where list and detail loads return Single or
 * Maybe deliveries and every change to a conversation or message returns a Completable.
 */
package com.belrevex.messageBox.repositories

import com.belrevex.messageBox.models.ConversationDelivery
import com.belrevex.messageBox.models.ConversationDescriptor
import com.belrevex.messageBox.models.ConversationListDelivery
import com.belrevex.messageBox.models.ConversationListDescriptor
import com.belrevex.messageBox.models.MessageDescriptor
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

internal interface ConversationRepository2 {
    fun deleteConversation(conversationId: String): Completable
    fun fetchConversations(): Single<ConversationListDelivery>
    /**
     * A Maybe can complete with no value, so a caller may get no conversation and no error.
     */
    fun getConversation(conversationDescriptor: ConversationDescriptor): Maybe<ConversationDelivery>
    fun fetchConversationList(conversationListDescriptor: ConversationListDescriptor): Single<ConversationListDelivery>
    /**
     * Answers synchronously, unlike the other members, which all return reactive types.
     */
    fun canLoadMore(): Boolean
    fun archiveConversation(conversationId: String): Completable
    fun markConversationRead(conversationId: String): Completable
    fun updateMessage(messageDescriptor: MessageDescriptor): Completable
    fun deleteMessage(messageDescriptor: MessageDescriptor): Completable
}
