/*
 * Routes failed-message persistence to three per-kind persisters (text, single image, multi-image)
 * and implements the same interface itself, so callers use one object. Persisters can be injected
 * through the constructor; otherwise defaults are created lazily on first use. A process-wide
 * default handler is exposed through the companion object.
 */
package com.belrevex.messageBox.repositories.failedMessages

import com.belrevex.messageBox.models.ConversationMessage
import com.belrevex.messageBox.models.Message
import com.belrevex.messageBox.models.SendingImageMessage
import com.belrevex.messageBox.models.SendingMultiImageMessage
import io.reactivex.Maybe
import io.reactivex.functions.Function3

internal class FailedMessageHandler(private val textPersister: FailedMessagePersister? = null,
                                    private val imagePersister: FailedMessagePersister? = null,
                                    private val multiImagePersister: FailedMessagePersister? = null)
    : FailedMessagePersister {

    /**
     * lazy, so a default persister is only constructed when first needed; a non-null injected
     * persister is used as given.
     */
    private val failedTextMessagePersister: FailedMessagePersister by lazy {
        textPersister ?: TextFailedMessagePersister()
    }

    private val failedImageMessagePersister: FailedMessagePersister by lazy {
        // Building the default here also reaches MessageBoxDatabase.instance through that class's
        // default constructor argument.
        imagePersister ?: FailedImageMessagePersister()
    }

    private val failedMultiImageMessagePersister: FailedMessagePersister by lazy {
        multiImagePersister ?: ImageFailedMessagePersister()
    }

    companion object {
        /**
         * The synchronized lazy delegate yields one shared handler that uses only default
         * persisters.
         */
        val instance: FailedMessageHandler by lazy { InstanceHolder.defaultHandler }
    }

    private object InstanceHolder {
        val defaultHandler = FailedMessageHandler()
    }

    class FailedMessagesZipper : Function3<List<Message>, List<Message>, List<Message>,
            List<Message>> {

        override fun apply(failedTexts: List<Message>, failedImages: List<Message>,
                           failedMultiImages: List<Message>): List<Message> {

            // Joins the lists in a fixed order (texts, then images, then multi-images), so [t1],
            // [] and [m1] give [t1, m1]; nothing is sorted here.
            return failedTexts + failedImages + failedMultiImages
        }
    }

    /**
     * zip emits only when all three loads emit a list; if any one completes empty, the result
     * completes empty, and an error from any one fails the whole load.
     */
    override fun load(conversationId: String): Maybe<List<Message>> {
        return Maybe.zip(failedTextMessagePersister.load(conversationId), failedImageMessagePersister.load(conversationId),
                failedMultiImageMessagePersister.load(conversationId), FailedMessagesZipper())

    }

    override fun save(message: Message) {
        // ConversationMessage is tested first; a Message matching none of the branches is silently
        // ignored.
        when (message) {
            is ConversationMessage -> {
                failedTextMessagePersister.save(message)
            }
            is SendingImageMessage -> {
                failedImageMessagePersister.save(message)
            }
            is SendingMultiImageMessage -> {
                failedMultiImageMessagePersister.save(message)
            }
        }
    }

    override fun remove(message: Message) {
        when (message) {
            is ConversationMessage -> {
                failedTextMessagePersister.remove(message)
            }
            is SendingImageMessage -> {
                failedImageMessagePersister.remove(message)
            }
            is SendingMultiImageMessage -> {
                failedMultiImageMessagePersister.remove(message)
            }
        }
    }

    override fun clear() {
        // The calls run in sequence, so an exception from one persister stops the ones after it
        // from being cleared.
        failedTextMessagePersister.clear()
        failedImageMessagePersister.clear()
        failedMultiImageMessagePersister.clear()
    }
}
