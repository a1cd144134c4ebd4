/*
 * Binds one chat message to its row view. bind casts the item to a message view model and stores
 * it. It then pushes the text, delivery state, timestamp and sender avatar to the view, and asks
 * the repository to mark eligible incoming messages as read. retryMessage, onProfileClicked and
 * onStatusClick all read the stored model, so bind must run before any of them or the lateinit
 * field throws.
 */
package com.belrevex.messageBox.adapters.viewHolders

import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.MessageBoxConfig
import com.belrevex.messageBox.models.ConversationMessageViewModel
import com.belrevex.messageBox.models.MessageSender
import com.belrevex.messageBox.models.State
import com.belrevex.messageBox.models.Attachable
import com.belrevex.messageBox.repositories.ConversationRepository
import com.belrevex.messageBox.repositories.MessageCreator

internal class ConversationMessagePresenter(
        private val viewHolder: ConversationView,
        private val repository: ConversationRepository = ConversationRepository.instance,
        private val messageCreator: MessageCreator = MessageCreator.instance,
        private val config: MessageBoxConfig = MessageBox.instance.provider.config) : ProfileClickListener {

    private lateinit var messageViewModel: ConversationMessageViewModel

    fun bind(data: Attachable) {
        // Stores the model before the bind steps run, because each of them reads messageViewModel.
        messageViewModel = toMessageViewModel(data)
        bindStatus()
        bindSender()
        markAsRead()
    }

    /**
     * Throws IllegalArgumentException for any other Attachable type instead of showing the wrong
     * row.
     */
    private fun toMessageViewModel(viewModel: Attachable): ConversationMessageViewModel {
        return when (viewModel) {
            is ConversationMessageViewModel -> viewModel
            else -> throw IllegalArgumentException("$viewModel was not a ConversationMessageViewModel! " +
                    "Only a ConversationMessageViewModel can be displayed with the ConversationMessageViewHolder!")
        }
    }

    private fun bindStatus() =
            with(messageViewModel) {
                viewHolder.setMessageTextVisible(true)
                viewHolder.setMessageText(message.text)
                viewHolder.showMessage(message.state, message.sender)
                // The timestamp view is shown only when there is timestamp text, and the text is
                // set either way.
                viewHolder.setTimeStampVisible(timeStamp.isNotEmpty())
                viewHolder.setTimeStamp(timeStamp)
            }

    private fun bindSender() {
        with(messageViewModel) {
            // An initial is produced only for counterparty messages, with the solid-avatar option
            // on and a non-empty name. For example, a name starting with "j" gives "J". Every
            // other case, including own messages, gives "".
            val senderInitial =
                    if (message.sender != MessageSender.COUNTER_PARTY || !config.showSolidAvatarWhenNoUserImageExists || conversationUser.name.isEmpty()) ""
                    else conversationUser.name.substring(0, 1).toUpperCase()
            // The third argument is true exactly when the message has no timestamp.
            viewHolder.showProfile(conversationUser.profileImageUrl,senderInitial,timeStamp.isEmpty())
        }
    }

    private fun markAsRead() =
            with(messageViewModel) {
                // Marks a message read only if it is incoming, is still DELIVERED or SENT, and has
                // a non-blank identifier. Other states, own messages and messages without a server
                // id make no repository call.
                if (message.sender == MessageSender.COUNTER_PARTY &&
                        listOf(State.DELIVERED, State.SENT).contains(message.state) &&
                        message.identifier.isNotBlank()) {
                    repository.markAsRead(conversationId, message)
                }
            }

    fun retryMessage() {
        messageViewModel.message.let {
            // Only FAILED messages are resent. The failed message is passed as previousMessage
            // together with its text.
            if (it.state == State.FAILED) {
                messageCreator.sendTextMessage(it.text, previousMessage = it)
            }
        }
    }

    override fun onProfileClicked() {
        viewHolder.showUser(messageViewModel.conversationUser)
    }

    fun onStatusClick() {
        // Tapping the status copies the message text to the clipboard through the view.
        viewHolder.copyToClipboard(messageViewModel.message.text)
    }
}
