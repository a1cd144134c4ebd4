/*
 * Turns a conversation view model into calls on a list-row view. bind stores the model, then sets
 * the title, subtitle, image and timestamp. It picks one title style, chooses what the
 * last-message line shows, and sets the activated state. Click and long-click are passed back to
 * the view with the stored model, so bind must have run first.
 */
package com.belrevex.messageBox.adapters.viewHolders

import com.belrevex.messageBox.ImageRepository
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.models.ConversationMessage
import com.belrevex.messageBox.models.ConversationViewModel
import com.belrevex.messageBox.models.Message
import com.belrevex.messageBox.models.SendingImageMessage
import com.belrevex.messageBox.models.UploadingImageMessage
import com.belrevex.messageBox.extensions.hasUnreadMessages
import com.belrevex.messageBox.extensions.isFlagged
import com.belrevex.messageBox.extensions.isImageMessage
import com.belrevex.messageBox.extensions.lastMessageIsMyReply
import com.belrevex.messageBox.extensions.mostRecentMessage

class ConversationPresenter(
        private val viewHolder: ConversationItemView,
        private val imageService: ImageRepository = MessageBox.instance.provider.imageService) {

    private lateinit var viewModel: ConversationViewModel

    fun bind(viewModel: ConversationViewModel) {
        this.viewModel = viewModel
        bindTitle()
        bindTitleStyle()
        bindLastMessage()
        bindDate()
    }

    private fun bindTitle() = with(viewModel.conversation) {
        viewHolder.setTitle(ad.title)
        viewHolder.setSubtitle(counterParty.name)
        viewHolder.setImage(ad.imageUrl)
        viewHolder.setDate(viewModel.timeStamp)
    }

    private fun bindTitleStyle() = with(viewModel.conversation) {
        // The first matching case wins, so a flagged conversation with unread messages shows only
        // the flagged style. resetTitle is the fallback when no case matches.
        when {
            isFlagged() -> viewHolder.showBoldTitle()
            hasUnreadMessages() -> viewHolder.showUnreadCount(unreadCount)
            lastMessageIsMyReply() -> viewHolder.showNormalTitle()
            else -> viewHolder.resetTitle()
        }
    }

    private fun bindLastMessage() {
        val lastMessage = viewModel.conversation.mostRecentMessage()
        // A non-empty draft takes priority over the last message. The image check comes before the
        // text check, so a ConversationMessage that is an image shows the photo label instead of
        // its text.
        when {
            viewModel.draft.isNotEmpty() -> viewHolder.setDraft(viewModel.draft)
            isImageAttachment(lastMessage) -> viewHolder.showPhoto()
            lastMessage is ConversationMessage -> viewHolder.setLastMessage(lastMessage.text)
            else -> viewHolder.showNoDraft()
        }
    }

    /**
     * Uploading and sending image messages always count as images. A ConversationMessage asks
     * imageService through isImageMessage, and any other message type is not an image.
     */
    private fun isImageAttachment(message: Message) =
            when (message) {
                is UploadingImageMessage -> true
                is SendingImageMessage -> true
                is ConversationMessage -> message.isImageMessage(imageService)
                else -> false
            }

    /**
     * Sets only the activated state; the date itself is set in bindTitle.
     */
    private fun bindDate() {
        viewHolder.setActivated(viewModel.isActivated)
    }

    fun onItemClick() {
        viewHolder.onItemClicked(viewModel)
    }

    /**
     * Returns the view's Boolean, which becomes the result of the long-click listener.
     */
    fun onItemLongClick() = viewHolder.onItemLongClicked(viewModel)
}
