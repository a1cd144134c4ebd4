/*
 * Persists conversations in MessageBoxDatabase and serves them as RxJava streams mapped to
 * ConversationDelivery or ConversationListDelivery. Database failures are mostly turned into
 * normal completion: clearAll empties the conversation table and returns true, which tells
 * onErrorComplete to swallow the error. Saving a list looks up each conversation's identifier and
 * inserts only those not yet stored. updateSortOrder removes every stored conversation that the
 * given list no longer contains, along with its drafts and failed messages. Several inner
 * subscriptions are started and dropped, so callers cannot wait on them.
 */
package com.belrevex.messageBox.repositories.conversations

import com.belrevex.messageBox.extensions.ignoreResult
import com.belrevex.messageBox.models.Conversation
import com.belrevex.messageBox.models.ConversationDelivery
import com.belrevex.messageBox.models.ConversationDescriptor
import com.belrevex.messageBox.models.ConversationListDelivery
import com.belrevex.messageBox.models.TimestampedMessage
import com.belrevex.messageBox.repositories.database.MessageBoxDatabase
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class DatabaseConversationRepository(
    private val messageBoxDatabase: MessageBoxDatabase = MessageBoxDatabase.instance
) : ConversationRepository {

    private object ConversationDescriptorMapper {
        val instance by lazy { Function<Conversation, ConversationDelivery> { toDescriptor(it) } }

        fun toDescriptor(conversation: Conversation) = ConversationDelivery.fromDisk(conversation)
    }

    private object ConversationListMapper {
        val instance by lazy { Function<List<Conversation>, ConversationListDelivery> { toSummaries(it) } }

        fun toSummaries(conversations: List<Conversation>) = ConversationListDelivery.fromDisk(conversations)
    }

    override fun saveConversation(conversation: Conversation) = buildInsertCompletable(conversation)

    /**
     * Entries that are not Conversation are ignored. Each save is subscribed separately, so this
     * completes before the inserts finish.
     */
    override fun saveConversations(conversations: List<TimestampedMessage>): Completable {
        return Completable.fromAction {
            // Each conversation's lookup and insert run in their own subscriptions, so an error
            // there never reaches this Completable's onErrorComplete.
            conversations.filterIsInstance(Conversation::class.java).forEach { conversation -> persistConversation(conversation) }
        }.onErrorComplete {
            clearAll()
        }
    }

    override fun observeConversation(conversationDescriptor: ConversationDescriptor): Maybe<ConversationDelivery> =
            messageBoxDatabase.conversationDao()
                    .getConversation(conversationDescriptor.conversationId)
                    .subscribeOn(Schedulers.io())
                    .map(ConversationDescriptorMapper.instance)
                    .onErrorComplete {
                        // Because clearAll returns true, onErrorComplete ends the Maybe empty, so
                        // a failed lookup looks like a missing conversation after the table has
                        // been cleared.
                        clearAll()
                    }

    override fun observeConversations(): Single<ConversationListDelivery> =
            messageBoxDatabase.conversationDao()
                    .all
                    .subscribeOn(Schedulers.io())
                    .onErrorResumeNext(Single.just(emptyList()))
                    .map(ConversationListMapper.instance)

    override fun clear() {
        clearAll()
    }

    /**
     * Deletes all stored data of persisted conversations that are no longer part of the given list.
     */
    override fun updateSortOrder(sortableConversations: List<TimestampedMessage>) {
        // Only Conversation entries count; for example, stored A, B and C with a given list
        // holding A and C removes only B's data.
        val conversations = sortableConversations.filterIsInstance(Conversation::class.java)
        // The subscription is not kept, so this cannot be cancelled or observed.
        messageBoxDatabase.conversationDao().all.subscribeOn(Schedulers.io()).subscribe({ persistedConversations ->
            persistedConversations.filterIsInstance(Conversation::class.java).forEach { conversation ->
                // the persisted conversation is missing from the given list
                if(conversations.none { it.identifier == conversation.identifier }) {
                    val conversationIdentifier: String = conversation.identifier
                    deleteConversationData(conversationIdentifier)
                }
            }
        }, { }).ignoreResult()
    }

    private fun clearAll(): Boolean {
        messageBoxDatabase.conversationDao().clear()
        // Always true, which is the value the onErrorComplete callers need to treat the error as
        // handled.
        return true
    }

    private fun deleteConversationData(conversationId: String) {
        with(messageBoxDatabase) {
            // Removes the conversation row, then every row tied to its id in the draft DAO and the
            // three failed-message DAOs, each as a separate call.
            conversationDao().delete(conversationId)
            draftDao().deleteByConversationId(conversationId)
            failedTextMessageDao().deleteByConversationId(conversationId)
            failedImageMessageDao().deleteByConversationId(conversationId)
            failedMultiImageMessageDao().deleteByConversationId(conversationId)
        }
    }

    private fun buildInsertCompletable(conversation: Conversation): Completable =
            Completable.fromAction {
                // No scheduler is set, so the insert runs on whichever thread subscribes.
                messageBoxDatabase.conversationDao().insert(conversation)
            }.onErrorComplete {
                clearAll()
            }

    private fun persistConversation(conversation: Conversation) {
        messageBoxDatabase.conversationDao()
                .getConversation(conversation.identifier)
                .subscribeOn(Schedulers.io())
                .subscribe({ }, {
                    clearAll()
               }) {
                    // Runs only when the lookup completes empty; a found conversation reaches the
                    // empty success handler and keeps its stored row, while a new id is inserted.
                    buildInsertCompletable(conversation).subscribe()
                }.ignoreResult()
    }
}
