/*
 * Turns one of three message models into an ImageMessageViewModel and pushes its fields to a
 * ConversationMessageView. bind converts the item, stores it in viewModel, updates sender,
 * details, pending and failed state, then runs the model's read callback. The click, image-load
 * and profile handlers reuse that stored model, so bind must run first. Actions are callbacks
 * built per item type, which receive the MessageCreator or ConversationRepository only when
 * invoked.
 */
package com.belrevex.messageBox.adapters.viewHolders

import com.belrevex.messageBox.ImageRepository
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.MessageBoxConfig
import com.belrevex.messageBox.extensions.getImageUrl
import com.belrevex.messageBox.models.Attachable
import com.belrevex.messageBox.models.ConversationMessageViewModel
import com.belrevex.messageBox.models.ConversationSendingImageViewModel
import com.belrevex.messageBox.models.ConversationUploadingImageViewModel
import com.belrevex.messageBox.models.MessageSender
import com.belrevex.messageBox.models.State
import com.belrevex.messageBox.repositories.ConversationRepository
import com.belrevex.messageBox.repositories.MessageCreator
import java.util.Locale

/**
 * Binds one image message row to its view. The default arguments call
 * MessageBox.instance, so building this with defaults needs an initialised MessageBox.
 */
internal class ImageMessagePresenter(
    private val viewHolder: ConversationMessageView,
    private val imageService: ImageRepository = MessageBox.instance.provider.imageService,
    private val messageCreator: MessageCreator = MessageCreator.instance,
    private val repository: ConversationRepository = ConversationRepository.instance,
    private val config: MessageBoxConfig = MessageBox.instance.provider.config,
    private val messageBox: MessageBox = MessageBox.instance
) : ProfileClickListener {

    /**
     * Set only by bind. Calling onMessageClick, loadImage or onProfileClicked before the first
     * bind throws UninitializedPropertyAccessException. A rebind replaces the model, so the
     * handlers act on the latest item.
     */
    private lateinit var viewModel: ImageMessageViewModel

    /**
     * markAsRead runs last, after every view update, and runs on each bind, so a recycled row
     * checks the read rule again for its new item.
     */
    fun bind(data: Attachable) {
        viewModel = toViewModel(data)
        bindSenderName()
        bindDetails()
        bindPendingState()
        bindFailedState()
        markAsRead()
    }

    /**
     * Picks the builder by runtime type, and only the message case carries a timestamp. Any other
     * Attachable, such as a LegalDisclaimerMessage, throws IllegalArgumentException.
     */
    private fun toViewModel(attachable: Attachable) =
        when (attachable) {
            is ConversationMessageViewModel ->
                messageToViewModel(attachable)

            is ConversationUploadingImageViewModel ->
                uploadingImageToViewModel(attachable)

            is ConversationSendingImageViewModel ->
                sendingImageToViewModel(attachable)

            else -> throw IllegalArgumentException(
                "$attachable was not a ConversationMessageViewModel, ConversationUploadingImageViewModel or ConversationSendingImageViewModel! Only a ConversationMessageViewModel, ConversationUploadingImageViewModel or ConversationSendingImageViewModel can be displayed with the ImageMessageViewHolder!"
            )
        }

    private fun bindSenderName() {
        val sender = viewModel.sender
        val name = viewModel.conversationUser.name

        // An initial is shown only for counter-party messages when the config asks for solid
        // avatars and the name is non-empty. The name "zoe" gives "Z", while an own message or an
        // empty name gives "".
        val senderInitial =
            if (sender == MessageSender.COUNTER_PARTY && config.showSolidAvatarWhenNoUserImageExists && name.isNotEmpty()) name.substring(
                0,
                1
            ).uppercase(Locale.getDefault()) else ""

        // The last argument is true when the row has no timestamp, which holds for every uploading
        // or sending image.
        viewHolder.setSenderInitial(
            viewModel.userUrl,
            senderInitial,
            viewModel.timestamp.isEmpty(),
        )
    }

    private fun bindDetails() {
        viewHolder.setMessageText(viewModel.timestamp)
        viewHolder.setTimeStamp(imageService.getCacheFilePath(viewModel.imageUrl))
        viewHolder.setRetryVisible(viewModel.timestamp.isNotEmpty())
        viewHolder.setStatus(viewModel.state, viewModel.sender)
    }

    private fun bindPendingState() {
        viewHolder.setPending(viewModel.state == State.PENDING)
    }

    private fun bindFailedState() {
        viewHolder.setFailed(viewModel.state == State.FAILED)
        // True only when the state is neither PENDING nor FAILED, so it is false whenever either
        // flag above is set.
        viewHolder.setSelfMessage(viewModel.state != State.PENDING && viewModel.state != State.FAILED)
    }

    private fun markAsRead() {
        viewModel.markMessageAsRead(repository)
    }

    fun onMessageClick() {
        // Runs the callback chosen in toViewModel: resend the text of a stored message, retry a
        // sending image, or restart an upload.
        viewModel.onMessageClick(messageCreator)
    }

    fun loadImage() {
        viewHolder.setName(viewModel.imageUrl)
    }

    override fun onProfileClicked() {
        viewHolder.setUser(viewModel.conversationUser)
    }

    // region From Attachable
    private fun messageToViewModel(item: ConversationMessageViewModel) =
        ImageMessageViewModel(
            state = item.message.state,
            imageUrl = item.message.getImageUrl(imageService),
            userUrl = item.conversationUser.profileImageUrl,
            sender = item.message.sender,
            conversationUser = item.conversationUser,
            timestamp = item.timeStamp,
            onMessageClick = { it.sendTextMessage(item.message.text, previousMessage = item.message) },
            markMessageAsRead = {
                if (item.message.sender == MessageSender.COUNTER_PARTY && item.message.state == State.DELIVERED && !item.message.identifier.isBlank()) {
                    // Marks as read only a counter-party message that is still DELIVERED and has a
                    // non-blank identifier. Own messages, other states and blank identifiers are
                    // skipped.
                    it.markAsRead(item.conversationId, item.message)
                }
            }
        )

    /**
     * Retry passes a copy of the sending image with its message state reset to PENDING, and the
     * unchanged original as the second argument. The image URL is the URI path, or empty if the
     * URI has none.
     */
    private fun sendingImageToViewModel(item: ConversationSendingImageViewModel) =
        item.sendingImage.let { sendingImage ->
            ImageMessageViewModel(
                state = sendingImage.message.state,
                imageUrl = sendingImage.uri.path.orEmpty(),
                userUrl = item.profileImageUrl,
                sender = MessageSender.ME,
                conversationUser = messageBox.currentUser,
                onMessageClick = {
                    it.sendPendingImageMessage(
                        sendingImage.copy(
                            message = sendingImage.message.copy(state = State.PENDING)
                        ),
                        sendingImage
                    )
                }
            )
        }

    /**
     * Restarting resends the same URI and message prefix with the original uploading image. As in
     * the sending case, the sender is ME and the user is the current MessageBox user.
     */
    private fun uploadingImageToViewModel(item: ConversationUploadingImageViewModel) =
        item.uploadingImage.let { uploadingImage ->
            ImageMessageViewModel(
                state = uploadingImage.state,
                imageUrl = uploadingImage.uri.path.orEmpty(),
                userUrl = item.profileImageUrl,
                sender = MessageSender.ME,
                conversationUser = messageBox.currentUser,
                onMessageClick = {
                    it.sendImageMessage(
                        uploadingImage.uri,
                        uploadingImage.messagePrefix,
                        uploadingImage
                    )
                }
            )
        }
    // endregion
}
