package com.belrevex.messageBox.repositories

import com.belrevex.messageBox.ConversationRepository as ConversationService
import com.belrevex.messageBox.models.ConversationDelivery
import com.belrevex.messageBox.models.ConversationDescriptor
import com.belrevex.messageBox.models.ConversationListDelivery
import com.belrevex.messageBox.models.ConversationListDescriptor
import com.belrevex.messageBox.models.MessageDescriptor
import com.belrevex.messageBox.repositories.conversations.ConversationRepository as ConversationPersister
import com.belrevex.messageBox.repositories.conversations.DatabaseConversationRepository
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Service first, with persisted data as the error fallback; the persister defaults to the
 * database-backed one.
 */
internal class ConversationRepositoryImpl(
    private val clientConversationService: ConversationService,
    private val conversationPersister: ConversationPersister =
        DatabaseConversationRepository()
) : ConversationRepository2 {
    /***
     * Loads the specified conversation from the client service,
     * saves it to the DB and maps it to a delivery.
     * On error, falls back to the persisted conversation.
     *
     * @param conversationDescriptor The conversation that we want to load.
     * @return the delivery, or the persisted conversation on error.
     */
    override fun getConversation(conversationDescriptor: ConversationDescriptor): Maybe<ConversationDelivery> =
        clientConversationService
            .getConversation(conversationDescriptor)
            .subscribeOn(Schedulers.io())
            .doOnSuccess { conversation ->
                conversationPersister
                    .saveConversation(conversation)
                    .subscribeOn(Schedulers.io())
                    .subscribe()
            }
            .map { conversation -> ConversationDelivery.fromNetwork(conversation) }
            .onErrorResumeNext(Function {
                // On error, observes the persisted copy for the same descriptor, so the last saved
                // conversation is still shown.
                conversationPersister.observeConversation(
                    conversationDescriptor
                )
            })

    /***
     * Loads the conversation list from the client service,
     * updates the sort order, saves it to the DB and maps it to a delivery.
     * On error, falls back to the persisted conversations.
     *
     * @param conversationListDescriptor The conversation list that we want to load.
     * @return the delivery, or the persisted conversations on error.
     */
    override fun fetchConversationList(
        conversationListDescriptor: ConversationListDescriptor
    ): Single<ConversationListDelivery> =
        clientConversationService
            .getConversations(conversationListDescriptor)
            .subscribeOn(Schedulers.io())
            .doOnSuccess { list ->
                conversationPersister.updateSortOrder(list)

                // The sort order is updated before the list is saved, so the stored list keeps the
                // order the service returned.
                conversationPersister
                    .saveConversations(list)
                    .subscribeOn(Schedulers.io())
                    .subscribe()
            }
            .map { conversationsList -> ConversationListDelivery.fromNetwork(conversationsList) }
            .onErrorResumeNext(Function { conversationPersister.observeConversations() })

    /**
     * Paging state lives in the client service, not in this repository.
     */
    override fun canLoadMore(): Boolean = clientConversationService.canLoadMoreConversations()

    /**
     * The next page is saved, but unlike fetchConversationList the sort order is not updated and
     * errors have no persisted fallback.
     */
    override fun fetchConversations(): Single<ConversationListDelivery> = clientConversationService
        .loadMoreConversations()
        .subscribeOn(Schedulers.io())
        .doOnSuccess { list ->
            conversationPersister
                .saveConversations(list)
                .subscribeOn(Schedulers.io())
                .subscribe()
        }
        .map { conversationsList -> ConversationListDelivery.fromNetwork(conversationsList) }


    override fun deleteConversation(conversationId: String): Completable =
        clientConversationService.deleteConversation(conversationId)

    override fun archiveConversation(conversationId: String): Completable =
        clientConversationService.archiveConversation(conversationId)

    override fun updateMessage(messageDescriptor: MessageDescriptor): Completable =
        clientConversationService.sendMessage(messageDescriptor).ignoreElement()

    override fun deleteMessage(messageDescriptor: MessageDescriptor): Completable =
        clientConversationService.cancelMessage(messageDescriptor)

    override fun markConversationRead(conversationId: String): Completable =
        clientConversationService.markConversationRead(conversationId)
}
