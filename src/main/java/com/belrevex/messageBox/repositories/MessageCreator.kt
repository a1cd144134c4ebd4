/*
 * Queues outgoing text, single-image and multi-image chat messages and shows each one at once in
 * the conversation repository as a pending or uploading entry. It sends the message through the
 * conversation service and then rewrites that entry as sent or failed. Text messages pass through
 * a relay into a serial queue. Image paths first compress each image and get a URL for it from the
 * image service, then send on their own subscription outside that queue. After a send, the old
 * entry is replaced with a new state, the message is added to or removed from the failed-message
 * store, and an analytics event is reported. The current conversation id and ad come from the
 * shared conversation supplier, which finishMessageSend may switch to the conversation id returned
 * by the server.
 */
package com.belrevex.messageBox.repositories

import android.net.Uri
import com.belrevex.messageBox.ConversationRepository as ConversationService
import com.belrevex.messageBox.ImageRepository
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.MessageBoxConfig
import com.belrevex.messageBox.analytics.EventReceiver
import com.belrevex.messageBox.image.ImageCompressor
import com.belrevex.messageBox.models.Conversation
import com.belrevex.messageBox.models.ConversationDescriptor
import com.belrevex.messageBox.models.ConversationMessage
import com.belrevex.messageBox.models.ConversationMessageBuilder
import com.belrevex.messageBox.models.ConversationState
import com.belrevex.messageBox.models.Message
import com.belrevex.messageBox.models.MessageAttachment
import com.belrevex.messageBox.models.MessageDescriptor
import com.belrevex.messageBox.models.MessageDescriptorBuilder
import com.belrevex.messageBox.models.MessageSender
import com.belrevex.messageBox.models.MultiImageMessageBuilder
import com.belrevex.messageBox.models.SendingImageMessage
import com.belrevex.messageBox.models.SendingMultiImageMessage
import com.belrevex.messageBox.models.State
import com.belrevex.messageBox.models.UploadingImageMessage
import com.belrevex.messageBox.models.UploadingMultiImageMessage
import com.belrevex.messageBox.repositories.failedMessages.FailedMessageHandler
import com.belrevex.messageBox.repositories.failedMessages.FailedMessagePersister
import com.belrevex.messageBox.extensions.subscribeIoObserveMain
import com.belrevex.messageBox.extensions.ignoreResult
import com.belrevex.messageBox.extensions.subscribeIgnore
import com.belrevex.messageBox.utils.IdGenerator
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Accepts new messages, and keeps track of their status. Sends messages.
 */
internal class MessageCreator(private val repository: ConversationRepository = ConversationRepository.instance,
                              private val imageService: ImageRepository = MessageBox.instance.provider.imageService,
                              private val conversationService: ConversationService = MessageBox.instance.provider.conversationService,
                              private val analyticsReceiver: EventReceiver = MessageBox.instance.provider.analyticsReceiver,
                              private val conversationSupplier: CurrentConversationSupplier = CurrentConversationSupplier.instance,
                              private val failedMessagePersister: FailedMessagePersister = FailedMessageHandler.instance,
                              private val messageBox: MessageBox = MessageBox.instance,
                              private val messageBoxConfig: MessageBoxConfig = MessageBox.instance.provider.config,
                              private val imageCompressor: ImageCompressor = ImageCompressor.getInstance()) {

    /**
     * Carries accepted text messages into the serial send queue set up in init. A PublishRelay
     * never terminates and drops items accepted while nobody is subscribed, so the queue has to be
     * subscribed during construction, before any sendTextMessage call.
     */
    private val sendMessageRelay = PublishRelay.create<ConversationMessage>()

    init {
        // Text sends run one at a time, in the order they were accepted. Delaying errors means a
        // failed send does not stop the messages queued behind it. Because the relay never
        // completes, those delayed errors never reach subscribeIgnore.
        sendMessageRelay.concatMapMaybeDelayError(::sendMessageToConversation)
                .subscribeIgnore()
    }

    /**
     * Sends message to back end, and handles the success and failure. + Tracking
     */
    fun sendTextMessage(messageText: String,
                        conversationId: String? = null,
                        previousMessage: Message? = null): Unit {
        // The id chosen here becomes the pending message's identifier. If dynamic canned messages
        // are enabled and a conversationId is passed, that id is used directly. Otherwise a
        // ConversationMessage passed as previousMessage lends its identifier, so the replacement
        // keeps the same identity, and anything else gets a freshly generated id.
        val message = when {
            messageBoxConfig.supportsDynamicCannedMessages && conversationId != null -> createPendingMessage(messageText, conversationId)
            else -> createPendingMessage(messageText, getConversationIdOf(previousMessage))
        }
        // Storing before queuing makes the pending message visible immediately. When
        // previousMessage is given it is replaced by the new entry rather than left beside it.
        persistPendingMessage(message, previousMessage)
        // Only enqueues; the network call happens later, after every message accepted before this
        // one has finished.
        sendMessageRelay.accept(message)
    }


    /**
     * A null previous message, or one that is not a ConversationMessage, falls through to a
     * generated id.
     */
    private fun getConversationIdOf(message: Message?) =
            if (message is ConversationMessage)
                message.identifier
            else
                IdGenerator.generate()

    private fun createPendingMessage(messageText: String, pendingMessageId: String): ConversationMessage {
        val pendingMessage = ConversationMessageBuilder().apply {
            setIdentifier(pendingMessageId)
            setText(messageText)
            setSender(MessageSender.ME)
            setState(State.PENDING)
            // The sort date is one minute ahead of now: a message created at t ms sorts as t +
            // 60000. Both success paths restamp it with the real time when it is marked sent.
            setSortByDate(Date(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1)))
        }.build()
        return pendingMessage
    }

    /**
     * signature is the entry to replace; when it is null the message is added under the supplier's
     * current conversation id.
     */
    private fun persistPendingMessage(message: ConversationMessage, signature: Message?) {
        val conversationId = conversationSupplier.conversationId
        if (signature == null)
            repository.save(conversationId, message)
        else
            repository.save(conversationId, signature, message)
    }

    /**
     * Maps the Maybe's three outcomes. A returned conversation goes to onSendSucceeded, an error
     * goes to onSendFailed, and an empty completion goes to onSendCompleted, which marks the
     * message sent without any conversation from the server. The request is built when the queue
     * reaches this message, not when the message was accepted.
     */
    private fun sendMessageToConversation(message: ConversationMessage): Maybe<Conversation> {
        val request = buildSendRequest(message)
        return conversationService.sendMessage(request)
                .doOnSuccess { updatedConversation -> onSendSucceeded(request, message, updatedConversation) }
                .doOnError { onSendFailed(request, message) }
                .doOnComplete { onSendCompleted(request, message) }
    }

    private fun buildSendRequest(message: ConversationMessage): MessageDescriptor {
        return MessageDescriptorBuilder().apply {
            setMessageText(message.text)
            if (messageBoxConfig.supportsDynamicCannedMessages) {
                // The client-side identifier is sent only when dynamic canned messages are
                // supported, which is the same condition sendTextMessage uses to pick that
                // identifier.
                setMessageId(message.identifier)
            }
            // Conversation and ad ids are read from the supplier at send time, so they reflect the
            // supplier's state when this message reaches the front of the queue.
            setConversationId(conversationSupplier.conversationId)
            setAdId(conversationSupplier.conversationAd.identifier)
        }.build()
    }

    private fun onSendSucceeded(request: MessageDescriptor,
                                message: ConversationMessage,
                                updatedConversation: Conversation) {
        // The pending message is passed as previousMessage, so it is the entry that gets replaced
        // and cleared from the failed store. The replacement carries SENT and a sort date of now.
        finishMessageSend(
                repository = repository,
                conversationId = request.conversationId,
                adId = request.adId,
                previousMessage = message,
                message = message.copy(sortByDate = Date(), state = State.SENT),
                conversation = updatedConversation,
                trackingEvent = "MessageSendSuccess",
                trackingBuiltInEvent = "noattach"
        )
    }

    private fun onSendFailed(request: MessageDescriptor, message: ConversationMessage) {
        // The request's conversation id, not the supplier's current one, decides where the FAILED
        // copy is saved.
        markTextMessageFailed(repository, request.conversationId, message)
    }

    private fun onSendCompleted(request: MessageDescriptor, message: ConversationMessage) {
        // An empty completion is reported with the same success labels as a send that returned a
        // conversation.
        markTextMessageSent(repository, message, request.conversationId, "MessageSendSuccess", "noattach")
    }

    /**
     * Shows an uploading placeholder, compresses the image, gets its URL from the image service
     * and hands a pending message to sendPendingImageMessage. The returned Disposable lets the
     * caller cancel the pipeline. Cancelling leaves the placeholder as it is.
     */
    fun sendImageMessage(uri: Uri, messagePrefix: String, previousMessage: Message? = null): Disposable {
        val conversationId = conversationSupplier.conversationId
        val placeholderMessage = UploadingImageMessage(uri, messagePrefix)
        if (previousMessage == null) {
            repository.save(conversationId, placeholderMessage)
        } else {
            repository.save(conversationId, previousMessage, placeholderMessage)
        }
        // fromCallable defers local compression until subscription and routes anything it throws
        // to the error callback. A failure in either step replaces the placeholder with a FAILED
        // copy, but this path stores nothing in the failed-message store and sends no analytics
        // event.
        return Single.fromCallable { imageCompressor.compressImage(uri) }
                .flatMap { imageService.compressImage(it) }
                .subscribeIoObserveMain()
                .subscribe({ imageUrl ->
                    val message = ConversationMessageBuilder().apply {
                        // messagePrefix is a format string. With "%s" the text is just the URL;
                        // with "Photo: %s" it is "Photo: " followed by the URL.
                        setText(String.format(messagePrefix, imageUrl))
                        setSender(MessageSender.ME)
                        setState(State.PENDING)
                    }.build()
                    sendPendingImageMessage(SendingImageMessage(uri, message), placeholderMessage)
                }, { throwable ->
                    repository.save(conversationId, placeholderMessage, placeholderMessage.copy(state = State.FAILED))
                })
    }

    /**
     * Batch form of sendImageMessage. One placeholder stands for all images, and a single
     * compression or service failure fails the whole batch.
     */
    fun sendImageBatch(imageUris: List<Uri>, message: String, previousMessage: Message? = null): Disposable {
        // The copy keeps later changes to the caller's list from altering what is compressed or
        // what the placeholder and sending message hold.
        val localCopy = imageUris.toList()
        val conversationId = conversationSupplier.conversationId
        val placeholderMessage = UploadingMultiImageMessage(localCopy, message)
        if (previousMessage == null) {
            repository.save(conversationId, placeholderMessage)
        } else {
            repository.save(conversationId, previousMessage, placeholderMessage)
        }
        // concatMapEager subscribes to the image service calls without waiting for earlier ones
        // but emits the URLs in input order, so attachment n matches image n. toList then waits
        // for all of them. An empty list yields no URLs and a batch with no attachments.
        return Observable.fromIterable(localCopy)
                .map { imageCompressor.compressImage(it) }
                .concatMapEager { imageService.compressImage(it).toObservable() }
                .toList()
                .subscribeIoObserveMain()
                .subscribe({ imageUrls ->
                    val batch = MultiImageMessageBuilder().apply {
                        text = message
                        attachments = imageUrls.map { url -> MessageAttachment(url, "image/*") }
                        sender = MessageSender.ME
                        state = State.PENDING
                    }.build()
                    sendPendingImageBatch(SendingMultiImageMessage(localCopy, batch), placeholderMessage)
                }, { throwable ->
                    repository.save(conversationId, placeholderMessage, placeholderMessage.copy(state = State.FAILED))
                })
    }

    /**
     * Swaps the placeholder for the sending message and subscribes to the send directly, outside
     * the text queue, so image sends are not serialised with text or with each other. The ids are
     * captured once here, and the request carries only the formatted text, with no message id or
     * attachments.
     */
    fun sendPendingImageMessage(message: SendingImageMessage, placeholderMessage: Message) {
        val conversationId = conversationSupplier.conversationId
        val adId = conversationSupplier.conversationAd.identifier
        repository.save(conversationId, placeholderMessage, message)
        conversationService.sendMessage(MessageDescriptorBuilder().apply {
            setMessageText(message.message.text)
            setConversationId(conversationId)
            setAdId(adId)
        }.build()).subscribe(
                { conversation ->
                    finishMessageSend(
                            repository = repository,
                            conversationId = conversationId,
                            adId = adId,
                            previousMessage = message,
                            message = message.copy(message = message.message.copy(state = State.SENT)),
                            conversation = conversation,
                            trackingEvent = "MessageSendSuccess",
                            trackingBuiltInEvent = "attach"
                    )
                }, /* onError */{
            // On error a FAILED copy replaces the sending message and is kept in the
            // failed-message store.
            markImageMessageFailed(repository = repository,
                    message = message,
                    conversationId = conversationId,
                    trackingEvent = "MessageSendFail",
                    trackingBuiltInEvent = "attach")
        }, /* onComplete */ {
            // An empty completion is treated as success even though the server returned no
            // conversation.
            markImageMessageSent(repository = repository,
                    message = message,
                    conversationId = conversationId,
                    trackingEvent = "MessageSendSuccess",
                    trackingBuiltInEvent = "attach")
        }).ignoreResult()
    }

    /**
     * Tracking uses the supplier's current conversation and is skipped unless that conversation is
     * in the Content state, so in any other state the failure is recorded but not reported.
     */
    private fun markImageMessageFailed(repository: ConversationRepository,
                                       message: SendingImageMessage,
                                       conversationId: String,
                                       trackingEvent: String,
                                       trackingBuiltInEvent: String) {
        val failedMessage = message.copy(message = message.message.copy(state = State.FAILED))
        repository.save(conversationId, message, failedMessage)
        repository.let {
            failedMessagePersister.save(failedMessage)
        }

        val currentConversation = conversationSupplier.getCurrentConversation()
        if (currentConversation is ConversationState.Content) {
            trackMessageSent(trackingEvent, trackingBuiltInEvent, currentConversation.conversation)
        }
    }

    /**
     * Clearing the failed store means a message saved there by an earlier failure does not remain
     * listed once it goes through. With autoRefreshAfterMessageSend set, the current conversation
     * is reloaded, because no server conversation came back to store.
     */
    private fun markImageMessageSent(repository: ConversationRepository,
                                     message: SendingImageMessage,
                                     conversationId: String,
                                     trackingEvent: String,
                                     trackingBuiltInEvent: String) {
        repository.remove(message.message)
        val sentMessage = message.copy(message = message.message.copy(state = State.SENT))
        failedMessagePersister.remove(sentMessage)
        repository.save(conversationId, message, sentMessage)

        val currentConversation = conversationSupplier.getCurrentConversation()
        if (currentConversation is ConversationState.Content) {
            trackMessageSent(trackingEvent, trackingBuiltInEvent, currentConversation.conversation)
        }
        if (messageBoxConfig.autoRefreshAfterMessageSend) {
            messageBox.updateConversation(conversationSupplier.conversationId)
        }
    }

    /**
     * Unlike finishMessageSend, this saves no conversation and never switches the conversation id.
     * Only the optional refresh at the end brings in server state.
     */
    private fun markTextMessageSent(repository: ConversationRepository,
                                    message: ConversationMessage,
                                    conversationId: String,
                                    trackingEvent: String,
                                    trackingBuiltInEvent: String) {
        // The new sort date replaces the pending stamp that was one minute ahead.
        val sentMessage = message.copy(sortByDate = Date(), state = State.SENT)
        repository.remove(sentMessage)
        failedMessagePersister.remove(message)
        repository.save(conversationId, message, sentMessage)

        val currentConversation = conversationSupplier.getCurrentConversation()
        if (currentConversation is ConversationState.Content) {
            trackMessageSent(trackingEvent, trackingBuiltInEvent, currentConversation.conversation)
        }
        if (messageBoxConfig.autoRefreshAfterMessageSend) {
            messageBox.updateConversation(conversationSupplier.conversationId)
        }
    }

    /**
     * The tracking labels are fixed here rather than passed in as they are for image messages.
     */
    private fun markTextMessageFailed(repository: ConversationRepository,
                                      conversationId: String,
                                      message: ConversationMessage) {
        repository.save(conversationId, message, message.copy(state = State.FAILED))
        failedMessagePersister.save(message.copy(state = State.FAILED))
        val currentConversation = conversationSupplier.getCurrentConversation()
        if (currentConversation is ConversationState.Content) {
            trackMessageSent("MessageSendFail", "noattach", currentConversation.conversation)
        }
    }

    /**
     * Shared by every send that returns a conversation: it replaces the old entry, updates the
     * supplier or stores the conversation, and reports the event.
     */
    private fun finishMessageSend(repository: ConversationRepository,
                                  conversationId: String,
                                  adId: String,
                                  previousMessage: Message,
                                  message: Message,
                                  conversation: Conversation,
                                  trackingEvent: String,
                                  trackingBuiltInEvent: String) {
        // Removes the old message from the failed store so that a message which earlier failed is
        // no longer listed as failed.
        failedMessagePersister.remove(previousMessage)
        repository.remove(message)
        repository.save(conversationId, previousMessage, message)
        // Switches only when the server returned a different conversation id while the supplier
        // still points at the conversation and ad the request was sent for. Example: a request for
        // id A with ad X returns conversation B while the supplier is still at A/X, so the
        // supplier becomes B. Otherwise the conversation is stored under its own id.
        if (conversation.identifier != conversationSupplier.conversationId
                && conversationId == conversationSupplier.conversationId
                && adId == conversationSupplier.conversationAd.identifier) {
            // the sent message started a new conversation: switch to its id
            conversationSupplier.conversationId = conversation.identifier
        } else {
            // Stored with the supplier's current ad, even if it differs from the adId the request
            // used.
            repository.save(ConversationDescriptor(conversation.identifier, conversationSupplier.conversationAd), conversation)
        }
        // Reported with the server's conversation rather than the supplier's current one.
        trackMessageSent(trackingEvent, trackingBuiltInEvent, conversation)
    }

    /**
     * Same flow as sendPendingImageMessage, except that the request also carries the attachment
     * list built in sendImageBatch.
     */
    fun sendPendingImageBatch(message: SendingMultiImageMessage, placeholderMessage: Message) {
        val conversationId = conversationSupplier.conversationId
        val adId = conversationSupplier.conversationAd.identifier
        repository.save(conversationId, placeholderMessage, message)
        conversationService.sendMessage(MessageDescriptorBuilder().apply {
            setMessageText(message.message.text)
            setAttachments(message.message.attachments)
            setConversationId(conversationId)
            setAdId(adId)
        }.build()).subscribe({ conversation ->
            finishMessageSend(
                    repository = repository,
                    conversationId = conversationId,
                    adId = adId,
                    previousMessage = message,
                    message = message.copy(message = message.message.copy(state = State.SENT)),
                    conversation = conversation,
                    trackingEvent = "MessageSendSuccess",
                    trackingBuiltInEvent = "attach"
            )
        }, /*onError*/{
            markImageBatchFailed(repository, message, conversationId)
        }, /*onComplete*/ {
            markImageBatchSent(repository, message, conversationId)
        }).ignoreResult()
    }

    /**
     * Unlike markImageMessageFailed, the tracking labels are fixed here; the event is still sent
     * only when the current conversation is in the Content state.
     */
    private fun markImageBatchFailed(repository: ConversationRepository, message: SendingMultiImageMessage, conversationId: String) {
        val failedMessage = message.copy(message = message.message.copy(state = State.FAILED))
        repository.save(conversationId, message, failedMessage)
        failedMessagePersister.save(failedMessage)
        val conversation = conversationSupplier.getCurrentConversation()
        if (conversation is ConversationState.Content) {
            trackMessageSent("MessageSendFail", "attach", conversation.conversation)
        }
    }

    private fun markImageBatchSent(repository: ConversationRepository, message: SendingMultiImageMessage, conversationId: String) {
        repository.remove(message.message)
        val sentMessage = message.copy(message = message.message.copy(sortByDate = Date(), state = State.SENT))
        failedMessagePersister.remove(sentMessage) //get it out of old
        // Here the inner ConversationMessage, not the SendingMultiImageMessage wrapper, takes the
        // wrapper's place in the repository.
        repository.save(conversationId, message, sentMessage.message)
        val conversation = conversationSupplier.getCurrentConversation()
        if (conversation is ConversationState.Content) {
            trackMessageSent("MessageSendSuccess", "attach", conversation.conversation)
        }
        if (messageBoxConfig.autoRefreshAfterMessageSend) {
            messageBox.updateConversation(conversationSupplier.conversationId)
        }
    }

    /**
     * Every analytics event raised by this class passes through here.
     */
    private fun trackMessageSent(trackingEvent: String, trackingBuiltInEvent: String, conversation: Conversation) {
        analyticsReceiver.event(trackingEvent, trackingBuiltInEvent, conversation)
    }

    private object DefaultHolder {
        /**
         * Constructor defaults call MessageBox.instance, so MessageBox must be set up before
         * the first access to instance. Construction also starts the send queue for the life of
         * the process.
         */
        val defaultInstance = MessageCreator()
    }

    companion object {
        /**
         * lazy uses synchronized initialisation by default, so concurrent first accesses share one
         * instance.
         */
        val instance by lazy { DefaultHolder.defaultInstance }
    }

}
