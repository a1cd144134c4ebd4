/*
 * Stores failed multi-image messages per conversation in a database table. load reads one
 * conversation's rows on the io scheduler and converts each with toMessage. save and remove accept
 * only SendingMultiImageMessage: they turn it into a row keyed by the current conversation's id,
 * then insert or delete it on io. A database error in these paths, like clear, deletes every row
 * through dropTable.
 */
package com.belrevex.messageBox.repositories.failedMessages

import com.belrevex.messageBox.extensions.ignoreResult
import com.belrevex.messageBox.extensions.toFailedMultiImageMessage
import com.belrevex.messageBox.models.Message
import com.belrevex.messageBox.models.SendingMultiImageMessage
import com.belrevex.messageBox.repositories.CurrentConversationSupplier
import com.belrevex.messageBox.repositories.database.FailedMultiImageMessageDao
import com.belrevex.messageBox.repositories.database.MessageBoxDatabase
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers

internal class ImageFailedMessagePersister(
    private val dao: FailedMultiImageMessageDao = MessageBoxDatabase.instance.failedMultiImageMessageDao(),
    private val currentConversation: CurrentConversationSupplier = CurrentConversationSupplier.instance) : FailedMessagePersister {

    override fun load(conversationId: String): Maybe<List<Message>> {
        // doOnError only observes the failure, so the subscriber still gets the error after the
        // table has been emptied.
        return dao.getByConversationId(conversationId)
            .subscribeOn(Schedulers.io())
            .map { it.map { it.toMessage() } }
            .doOnError(Consumer { this.dropTable() })
    }

    override fun save(message: Message) {
        // Any other Message subtype throws here, synchronously on the caller's thread, before any
        // database work.
        when (message) {
            is SendingMultiImageMessage -> saveImage(message)
            else -> throw IllegalArgumentException("Wrong persister for selected image failed message!")
        }
    }

    private fun saveImage(message: SendingMultiImageMessage) {
        // The conversation id is read in map on the caller's thread, since there is no
        // subscribeOn; only dao.insert runs on io. While the conversation is pending, the filter
        // drops the item and nothing is written.
        Observable.just(currentConversation)
            .filter { !it.isPendingConversation() }
            .map { message.toFailedMultiImageMessage(it.conversationId) }
            .observeOn(Schedulers.io())
            .subscribe({ dao.insert(it) }, { dropTable() })
            .ignoreResult()
    }

    override fun remove(message: Message) {
        when (message) {
            is SendingMultiImageMessage -> deleteImage(message)
            else -> throw IllegalArgumentException("Wrong persister for removing image failed message!")
        }
    }

    override fun clear() {
        dropTable()
    }

    private fun deleteImage(message: SendingMultiImageMessage) {
        // The row is built the same way as in saveImage, from the current conversation id, so
        // dao.delete can match the stored entry.
        Observable.just(currentConversation)
            .map { message.toFailedMultiImageMessage(it.conversationId) }
            .observeOn(Schedulers.io())
            .subscribe({ dao.delete(it) }, { dropTable() })
            .ignoreResult()
    }

    // Also used as the recovery for any database error
    private fun dropTable() {
        dao.deleteAll()
    }
}
