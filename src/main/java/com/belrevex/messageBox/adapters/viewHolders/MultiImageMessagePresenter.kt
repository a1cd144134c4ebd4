/*
 * Converts any of three multi-image message models into one MultiImageMessageViewModel, then
 * pushes its fields into the view holder. bind must run first: viewModel is lateinit, and every
 * other public method reads it, so calling them earlier throws
 * UninitializedPropertyAccessException. The uploading and sending variants carry retry closures
 * that retryUpload later runs with messageCreator. The received variant carries a mark-as-read
 * closure that bind runs through the repository.
 */
package com.belrevex.messageBox.adapters.viewHolders

import com.belrevex.messageBox.ImageRepository
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.MessageBoxConfig
import com.belrevex.messageBox.models.ConversationMultiImageMessageViewModel
import com.belrevex.messageBox.models.ConversationSendingMultiImageViewModel
import com.belrevex.messageBox.models.ConversationUploadingMultiImageViewModel
import com.belrevex.messageBox.models.ConversationUser
import com.belrevex.messageBox.models.MessageSender
import com.belrevex.messageBox.models.State
import com.belrevex.messageBox.models.Attachable
import com.belrevex.messageBox.repositories.ConversationRepository
import com.belrevex.messageBox.repositories.MessageCreator

/**
 * Omitted arguments are read from MessageBox.instance when the presenter is constructed;
 * tests can pass them in explicitly.
 */
internal class MultiImageMessagePresenter constructor(
        private val viewHolder: MeetMeMessageView,
        imageService: ImageRepository = MessageBox.instance.provider.imageService,
        messageCreator: MessageCreator = MessageCreator.instance,
        repository: ConversationRepository = ConversationRepository.instance,
        currentUser: ConversationUser = MessageBox.instance.currentUser,
        config: MessageBoxConfig = MessageBox.instance.provider.config
) : ProfileClickListener {

    /**
     * The defaults in the constructor are evaluated once, at construction, so these fields keep
     * those values even if MessageBox.instance changes later.
     */
    private val imageService = imageService
    private val messageCreator = messageCreator
    private val repository = repository
    private val currentUser = currentUser
    private val config = config

    /**
     * Reassigned on every bind call, and read by the click handlers until the next bind.
     */
    private lateinit var viewModel: MultiImageMessageViewModel

    /**
     * toViewModel runs first because every bind step reads viewModel. An unsupported Attachable
     * throws there, before any view-holder call.
     */
    fun bind(data: Attachable) {
        viewModel = toViewModel(data)
            bindSenderHeader()
            bindBody()
            bindPendingState()
            bindFailedState()
            notifyRepository()
    }

    private fun toViewModel(viewModel: Attachable): MultiImageMessageViewModel {
        // Only these three message types are accepted; any other Attachable throws
        // IllegalArgumentException instead of binding.
        return when (viewModel) {
            is ConversationMultiImageMessageViewModel -> viewModel.toMultiImageViewModel()
            is ConversationUploadingMultiImageViewModel -> viewModel.toUploadingViewModel()
            is ConversationSendingMultiImageViewModel -> viewModel.toSendingViewModel()
            else -> throw IllegalArgumentException("$viewModel was not a ConversationMultiImageMessageViewModel, " +
                    "ConversationUploadingMultiImageViewModel, or ConversationSendingMultiImageViewModel!")
        }
    }

    private fun bindSenderHeader() {
        val conversationUser = viewModel.conversationUser
        // The initial is set only for counterparty messages, when the config enables solid avatars
        // and the name is non-empty. For example, the name "anna" gives "A"; every other case
        // passes "". The third argument is true when there is no timestamp.
        val initial = if (viewModel.sender == MessageSender.COUNTER_PARTY
                && config.showSolidAvatarWhenNoUserImageExists
                && conversationUser.name.isNotEmpty()) {
            conversationUser.name.substring(0, 1).toUpperCase()
        } else ""
        viewHolder.showMeetingInfo(viewModel.imageUrl,
                initial,
                viewModel.timestamp.isEmpty())
    }

    private fun bindBody() {
        // Both flags are false whenever there is caption text, and at most one can be true. An
        // image-only message from ME keeps the margin; an image-only message from the counterparty
        // shows the background colour.
        val meSenderEmpty = viewModel.sender == MessageSender.ME && viewModel.message.isEmpty()
        val counterPartySenderEmpty = viewModel.sender == MessageSender.COUNTER_PARTY && viewModel.message.isEmpty()

        // For uploading and sending messages the attachments are URI strings; for received
        // messages they are attachment URLs. All of them go through the image service's cache-path
        // lookup.
        viewHolder.showImages(
            imagePaths = viewModel.attachments.map { imageService.getCacheFilePath(it) },
            keepMargin = meSenderEmpty,
            displayBackgroundColor = counterPartySenderEmpty
        )
        viewHolder.setMessageText(viewModel.message)
        // Interactivity depends on the caption text only. Selection depends on whether a timestamp
        // is present.
        viewHolder.setInteractive(viewModel.message.isNotEmpty())
        viewHolder.setAddressText(viewModel.timestamp)
        viewHolder.setSelected(viewModel.timestamp.isNotEmpty())
        viewHolder.setStatus(viewModel.state, viewModel.sender)
    }

    private fun bindPendingState() {
        // Together with bindFailedState, this makes exactly one of three buttons visible: retry
        // for PENDING, accept for FAILED, and decline for any other state.
        viewHolder.setRetryVisible(isVisible = viewModel.state == State.PENDING)
    }

    private fun bindFailedState() {
        viewHolder.setAcceptVisible(isVisible = viewModel.state == State.FAILED)
        viewHolder.setDeclineVisible(isVisible = viewModel.state != State.PENDING && viewModel.state != State.FAILED)
    }

    private fun notifyRepository() {
        // Calls whatever closure the view model holds. For received messages, that is the closure
        // built in toMultiImageViewModel.
        viewModel.markMessageAsRead(repository)
    }

    override fun onProfileClicked() {
        viewHolder.setUser(viewModel.conversationUser)
    }

    /**
     * For uploading messages this resends the URI batch. For sending messages it resends a PENDING
     * copy.
     */
    fun retryUpload() {
        viewModel.onMessageClick(messageCreator)
    }

    fun onImageClick(clickedPosition: Int) {
        // getOrNull makes an out-of-range position a no-op. With 3 attachments, position 3 yields
        // null and nothing is shown.
        val imageUrl = viewModel.attachments.getOrNull(clickedPosition)
        // Passes the whole attachment list and the position to the view holder, not just the
        // single URL.
        imageUrl?.let { viewHolder.showImageAt(viewModel.attachments, clickedPosition) }
    }

    fun bindCaption() {
        // Sends the caption text, not viewModel.timestamp, to setTimestamp.
        viewHolder.setTimestamp(viewModel.message)
    }

    /**
     * The batch's caption is the displayed message, and retrying resends the same URIs with that
     * caption.
     */
    private fun ConversationUploadingMultiImageViewModel.toUploadingViewModel(): MultiImageMessageViewModel {
        // The sender is always ME and the user is always currentUser. No timestamp is passed here.
        // The retry closure captures the original uploading item as previousMessage.
        return uploadingMultiImage.let { uploadingImage ->
            MultiImageMessageViewModel(
                    message = uploadingImage.message,
                    attachments = uploadingImage.imageUris.map { imageUri -> imageUri.toString() },
                    imageUrl = profileImageUrl,
                    sender = MessageSender.ME,
                    state = uploadingImage.state,
                    conversationUser = currentUser,
                    onMessageClick = { messageCreator ->
                        messageCreator.sendImageBatch(
                                imageUris = uploadingImage.imageUris,
                                message = uploadingImage.message,
                                previousMessage = uploadingImage
                        )
                    }
            )
        }
    }

    private fun ConversationSendingMultiImageViewModel.toSendingViewModel(): MultiImageMessageViewModel {
        // The retry closure builds a new item whose nested message is copied with state PENDING.
        // The captured sending item is left unchanged and is passed as the placeholder.
        return sendingMultiImage.let { sending ->
            MultiImageMessageViewModel(
                    message = sending.message.text,
                    attachments = sending.imageUris.map { it.toString() },
                    imageUrl = profileImageUrl,
                    sender = MessageSender.ME,
                    state = sending.message.state,
                    conversationUser = currentUser,
                    onMessageClick = { messageCreator ->
                        val retryingMessage = sending.copy(message = sending.message.copy(state = State.PENDING))
                        messageCreator.sendPendingImageBatch(
                                message = retryingMessage,
                                placeholderMessage = sending
                        )
                    }
            )
        }
    }

    private fun ConversationMultiImageMessageViewModel.toMultiImageViewModel(): MultiImageMessageViewModel {
        // Here the sender comes from the message itself, and the avatar comes from the
        // conversation user rather than from profileImageUrl.
        return MultiImageMessageViewModel(
                message = message.text,
                attachments = message.attachments.map { it.url },
                imageUrl = conversationUser.profileImageUrl,
                sender = message.sender,
                timestamp = timeStamp,
                state = message.state,
                conversationUser = conversationUser,
                markMessageAsRead = {
                    if (message.sender == MessageSender.COUNTER_PARTY
                            && arrayOf(State.DELIVERED, State.SENT).contains(message.state)
                            && message.identifier.isNotBlank()) {
                        // This is reached only for counterparty messages in DELIVERED or SENT
                        // state with a non-blank identifier. For example, a SENT counterparty
                        // message whose identifier is blank is never marked as read.
                        repository.markAsRead(conversationId, message = message)
                    }
                }
        )
    }
}
