/*
 * Stores image messages that failed to send in a DAO table keyed by conversation and reads them
 * back as failed messages. Save and remove rebuild a record from the message with the current
 * conversation's id and run the DAO call on the IO scheduler without the caller waiting. A failure
 * in any of these pipelines deletes every stored row.
 */
package com.belrevex.messageBox.repositories.failedMessages

import com.belrevex.messageBox.extensions.ignoreResult
import com.belrevex.messageBox.extensions.toFailedImageMessage
import com.belrevex.messageBox.models.FailedImageMessage
import com.belrevex.messageBox.models.Message
import com.belrevex.messageBox.models.SendingImageMessage
import com.belrevex.messageBox.repositories.CurrentConversationSupplier
import com.belrevex.messageBox.repositories.database.FailedImageMessageDao
import com.belrevex.messageBox.repositories.database.MessageBoxDatabase
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

internal class FailedImageMessagePersister(private val failedImageMessageDao: FailedImageMessageDao =
                                                   MessageBoxDatabase.instance.failedImageMessageDao(),
                                           private val currentConversation: CurrentConversationSupplier =
                                                   CurrentConversationSupplier.instance)
    : FailedMessagePersister {

    // Any database error drops the whole table of failed image messages
    override fun load(conversationId: String): Maybe<List<Message>>{
        // Subscribes on IO and maps each record through toMessage; after the table is cleared, the
        // error still reaches the subscriber, because doOnError does not swallow it.
        return failedImageMessageDao.getByConversationId(conversationId)
                .subscribeOn(Schedulers.io())
                .map(RecordsToMessagesMapper)
                .doOnError { _ ->
                    dropTable()
                }
    }

    /**
     * Only SendingImageMessage is accepted; any other type throws IllegalArgumentException
     * synchronously, before anything is scheduled.
     */
    override fun save(message: Message) {
        if (message is SendingImageMessage) {
            saveImage(message)
        } else {
            throw IllegalArgumentException("Wrong persister for selected image failed message!")
        }
    }

    override fun remove(message: Message) {
        if (message is SendingImageMessage) {
            removeImage(message)
        } else {
            throw IllegalArgumentException("Wrong persister for removing image failed message!")
        }
    }

    override fun clear() {
        dropTable()
    }

    /**
     * If the conversation supplier reports a pending conversation, the filter emits nothing and no
     * row is inserted. The insert runs later on an IO thread, so this returns before the write
     * completes.
     */
    private fun saveImage(sendingImageMessage: SendingImageMessage) {
        Observable.just(currentConversation)
                .filter { !it.isPendingConversation() }
                .map { sendingImageMessage.toFailedImageMessage(it.conversationId) }
                .observeOn(Schedulers.io())
                .subscribe({
                    failedImageMessageDao.insert(it)
                }, {
                    // An exception from the conversion or from insert arrives here, and it clears
                    // all stored failed image messages, not only this one.
                    dropTable()
                }).ignoreResult()
    }

    /**
     * No pending-conversation filter is applied here; the record passed to delete is rebuilt from
     * the message using the current conversation id.
     */
    private fun removeImage(sendingImageMessage: SendingImageMessage) {
        Observable.just(currentConversation)
                .map { sendingImageMessage.toFailedImageMessage(it.conversationId) }
                .observeOn(Schedulers.io())
                .subscribe({
                    failedImageMessageDao.delete(it)
                }, {
                    dropTable()
                }).ignoreResult()
    }

    /**
     * deleteAll runs on the calling thread: an IO thread inside the pipelines, or the caller's own
     * thread when reached through clear().
     */
    private fun dropTable() {
        failedImageMessageDao.deleteAll()
    }

    /**
     * Stateless converter passed to map that keeps the record order; an empty list yields an empty
     * list.
     */
    private object RecordsToMessagesMapper : Function<List<FailedImageMessage>, List<Message>> {
        override fun apply(t: List<FailedImageMessage>): List<Message> {
            return t.map { toMessage(it) }
        }
    }
}
