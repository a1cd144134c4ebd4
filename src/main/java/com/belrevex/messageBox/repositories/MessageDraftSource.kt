/*
 * Stores per-conversation message drafts through a MessageDao and exposes them as RxJava streams.
 * Reads run on the io scheduler and are returned to the caller. The write methods build a
 * Completable and hand it straight to subscribeSafety rather than returning it. Every write first
 * checks whether the current conversation is pending, and if so it touches no rows. When a query
 * or write fails, the whole draft table is deleted, and doOnError still leaves the error in the
 * stream.
 */
package com.belrevex.messageBox.repositories

import com.belrevex.messageBox.extensions.ignoreResult
import com.belrevex.messageBox.extensions.subscribeSafety
import com.belrevex.messageBox.models.Draft
import com.belrevex.messageBox.repositories.database.MessageBoxDatabase
import com.belrevex.messageBox.repositories.database.MessageDao
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

internal class MessageDraftSource(
    private val draftDao: MessageDao = MessageBoxDatabase.instance.draftDao(),
    private val currentConversation: CurrentConversationSupplier = CurrentConversationSupplier.instance
) : MessageBoxStorage {

    companion object {
        /**
         * Created on first access and then shared; it uses the default database DAO and the shared
         * CurrentConversationSupplier.
         */
        val instance: MessageDraftSource by lazy { InstanceHolder.source }
    }

    private object InstanceHolder {
        val source = MessageDraftSource()
    }

    /**
     * Maps the stored drafts to conversation id -> draft text.
     */
    private object DraftMapper {
        val instance by lazy { Function<List<Draft>, Map<String, String>> { toMap(it) } }

        /**
         * If two drafts share a conversationId, toMap keeps the later one, so ("c1","a") then
         * ("c1","b") yields {c1=b}.
         */
        fun toMap(drafts: List<Draft>) =
            drafts.map { it.conversationId to it.text }.toMap()
    }


    /**
     * doOnError only deletes all drafts as a side effect; the error still reaches the subscriber.
     */
    override fun getMessageBox(conversationId: String): Maybe<Draft> =
        draftDao.getByConversationId(conversationId)
            .subscribeOn(Schedulers.io())
            .doOnError { dropTable() }

    override fun getAllEntries(): Observable<Map<String, String>> =
        draftDao.getAll()
            .map(DraftMapper.instance)
            .subscribeOn(Schedulers.io())
            .doOnError { dropTable() }
            .toObservable()


    override fun saveEntries(message: String, attachments: List<String>) =
        when {
            // For a pending conversation an already completed Completable is used, so no row is
            // written.
            currentConversation.isPendingConversation() -> Completable.complete()
            // With no text and no attachments, the current conversation's draft row is deleted
            // instead of an empty draft being saved.
            message.isEmpty() && attachments.isEmpty() -> buildClearCompletable()
            else ->  buildDraftCompletable(message, attachments)

        }.let {
            it.subscribeSafety { }
        }.ignoreResult()

    override fun remove(message: String) =
        when {
            currentConversation.isPendingConversation() -> Completable.complete()
            else -> buildMessageCompletable(message)
        }.let {
            it.subscribeSafety {}
        }.ignoreResult()

    override fun removeEntries(attachments: List<String>) = when {
        currentConversation.isPendingConversation() -> Completable.complete()
        else -> buildAttachmentsCompletable(attachments)
    }.let {
        it.subscribeSafety {}
    }.ignoreResult()

    override fun clear() = dropTable()

    private fun dropTable() {
        draftDao.deleteAll()
    }

    private fun buildClearCompletable() =
            Completable.fromAction {
                // conversationId is read when the action runs on the io thread, not when
                // saveEntries is called.
                draftDao.deleteByConversationId(currentConversation.conversationId)
            }.subscribeOn(Schedulers.io())
                .doOnError {
                    dropTable()
                }

    private fun buildMessageCompletable(message: String) =
            Completable.fromAction {
                // The draft carries only the text; whether it is inserted or only its text is
                // updated depends on whether a row already exists.
                val draft = Draft(currentConversation.conversationId, message)
                // the insert did not add a row, so update the existing draft instead
                val error = draftDao.insertIgnore(draft) == -1L
                if(error) {
                    draftDao.updateText(currentConversation.conversationId, message)
                }
            }.subscribeOn(Schedulers.io())
                .doOnError {
                    dropTable()
                }

    private fun buildAttachmentsCompletable(attachments: List<String>) =
        Completable.fromAction {
            val draft = Draft(currentConversation.conversationId, attachments = attachments)
            // the insert did not add a row, so update the existing draft instead
            val error = draftDao.insertIgnore(draft) == -1L
            if(error) {
                // On update, empty entries are dropped and the rest are joined with commas, so
                // ["a", "", "b"] is stored as "a,b".
                draftDao.updateAttachments(currentConversation.conversationId, attachments.filter {
                    it.isNotEmpty()
                }.joinToString(separator = ",") )
            }
        }
                .subscribeOn(Schedulers.io())
                .doOnError {
                    dropTable()
                }

    private fun buildDraftCompletable(message: String, attachments: List<String>) =
        Completable.fromAction {
            // Text and attachments are written in one call, unlike remove and removeEntries, which
            // each set one field.
            draftDao.upsert(Draft(currentConversation.conversationId, message, attachments))
        }.subscribeOn(Schedulers.io())
            .doOnError {
                dropTable()
            }
}
