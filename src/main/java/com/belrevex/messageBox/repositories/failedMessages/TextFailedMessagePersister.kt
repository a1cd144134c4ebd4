/*
 * Stores failed text messages per conversation in a database table, the same way the image
 * persister does. load fetches one conversation's rows on the io scheduler and maps them through
 * FailedTextMessage.toMessage. save and remove accept only ConversationMessage and write or delete
 * a row keyed by the current conversation id. Any error, and clear, empties the whole table.
 */
package com.belrevex.messageBox.repositories.failedMessages

import com.belrevex.messageBox.extensions.ignoreResult
import com.belrevex.messageBox.extensions.toFailedTextMessage
import com.belrevex.messageBox.models.ConversationMessage
import com.belrevex.messageBox.models.Message
import com.belrevex.messageBox.repositories.CurrentConversationSupplier
import com.belrevex.messageBox.repositories.database.FailedTextMessageDao
import com.belrevex.messageBox.repositories.database.MessageBoxDatabase
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers

internal class TextFailedMessagePersister(
    private val failedTextMessageDao: FailedTextMessageDao = MessageBoxDatabase.instance.failedTextMessageDao(),
    private val currentConversation: CurrentConversationSupplier = CurrentConversationSupplier.instance) : FailedMessagePersister {

    override fun load(conversationId: String): Maybe<List<Message>> {
        // If the query fails, every stored failed text row is deleted, and the error still reaches
        // the subscriber.
        return failedTextMessageDao.getByConversationId(conversationId)
            .subscribeOn(Schedulers.io())
            .map { it.map { it.toMessage() } }
            .doOnError(Consumer { this.dropTable() })
    }

    override fun save(message: Message) {
        // Any other Message subtype throws here on the caller's thread, before any database work.
        when (message) {
            is ConversationMessage -> saveText(message)
            else -> throw IllegalArgumentException("Wrong persister for selected text failed message!")
        }
    }

    private fun saveText(message: ConversationMessage) {
        // The filter skips pending conversations, so no row is inserted and no error is raised.
        // The conversion runs on the caller's thread, and only the insert runs on io.
        Observable.just(currentConversation)
            .filter { !it.isPendingConversation() }
            .map { message.toFailedTextMessage(it.conversationId) }
            .observeOn(Schedulers.io())
            .subscribe({ failedTextMessageDao.insert(it) }, { dropTable() })
            .ignoreResult()
    }

    override fun remove(message: Message) {
        when (message) {
            is ConversationMessage -> deleteText(message)
            else -> throw IllegalArgumentException("Wrong persister for removing text failed message!")
        }
    }

    override fun clear() {
        dropTable()
    }

    private fun deleteText(message: ConversationMessage) {
        // No pending check here: the row is built from whatever conversation id is current, so the
        // delete matches only a row saved under that id.
        Observable.just(currentConversation)
            .map { message.toFailedTextMessage(it.conversationId) }
            .observeOn(Schedulers.io())
            .subscribe({ failedTextMessageDao.delete(it) }, { dropTable() })
            .ignoreResult()
    }

    // Also used as the recovery for any database error
    private fun dropTable() {
        failedTextMessageDao.deleteAll() }
}
