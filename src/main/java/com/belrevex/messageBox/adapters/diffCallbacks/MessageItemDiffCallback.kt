/*
 * Decides, for DiffUtil, which old and new Message entries are the same row and whether that row
 * needs rebinding. Identity follows an image through its stages: an uploading image matches a
 * sending one by uri, and a sending image matches the conversation message that replaces it by
 * text. The same chain applies to the view-model wrappers. Content checks for image pairs compare
 * only the delivery state, plus profileImageUrl for wrappers, so other field changes there do not
 * trigger a rebind. Pairs not listed fall back to equality.
 */
package com.belrevex.messageBox.adapters.diffCallbacks

import androidx.recyclerview.widget.DiffUtil
import com.belrevex.messageBox.models.CannedMessageList
import com.belrevex.messageBox.models.ConversationMessage
import com.belrevex.messageBox.models.ConversationMessageViewModel
import com.belrevex.messageBox.models.ConversationSendingImageViewModel
import com.belrevex.messageBox.models.ConversationUploadingImageViewModel
import com.belrevex.messageBox.models.Message
import com.belrevex.messageBox.models.SendingImageMessage
import com.belrevex.messageBox.models.UploadingImageMessage
import com.belrevex.messageBox.utils.IdGenerator

class MessageItemDiffCallback : DiffUtil.ItemCallback<Message>() {

    override fun areItemsTheSame(oldItem: Message, newItem: Message) =
        when {
            // A match needs either equal identifiers or IdGenerator.haveSameContent accepting the
            // pair, so a message whose identifier changed can still keep its row.
            oldItem is ConversationMessage && newItem is ConversationMessage ->
                oldItem.identifier == newItem.identifier ||
                        IdGenerator.haveSameContent(oldItem, newItem)

            oldItem is UploadingImageMessage && newItem is UploadingImageMessage ->
                oldItem.uri == newItem.uri

            oldItem is UploadingImageMessage && newItem is SendingImageMessage ->
                oldItem.uri == newItem.uri

            oldItem is SendingImageMessage && newItem is SendingImageMessage ->
                oldItem.uri == newItem.uri

            // Text is the only link between a sending image and the conversation message that
            // follows it, so equal texts make them one row.
            oldItem is SendingImageMessage && newItem is ConversationMessage ->
                oldItem.message.text == newItem.text

            oldItem is ConversationUploadingImageViewModel && newItem is ConversationUploadingImageViewModel ->
                oldItem.uploadingImage.uri == newItem.uploadingImage.uri

            oldItem is ConversationUploadingImageViewModel && newItem is ConversationSendingImageViewModel ->
                oldItem.uploadingImage.uri == newItem.sendingImage.uri

            oldItem is ConversationSendingImageViewModel && newItem is ConversationSendingImageViewModel ->
                oldItem.sendingImage.uri == newItem.sendingImage.uri

            oldItem is ConversationSendingImageViewModel && newItem is ConversationMessageViewModel ->
                oldItem.sendingImage.message.text == newItem.message.text

            oldItem is ConversationMessageViewModel && newItem is ConversationMessageViewModel ->
                oldItem.message.identifier == newItem.message.identifier ||
                        IdGenerator.haveSameContent(oldItem.message, newItem.message)

            // Any two CannedMessageList items match, so the list is always one row whose contents
            // are compared in areContentsTheSame.
            oldItem is CannedMessageList && newItem is CannedMessageList -> true

            else -> oldItem == newItem
        }

    override fun areContentsTheSame(oldItem: Message, newItem: Message) =
        when {
            oldItem is ConversationMessage && newItem is ConversationMessage ->
                oldItem == newItem

            oldItem is UploadingImageMessage && newItem is SendingImageMessage ->
                oldItem.state == newItem.message.state

            oldItem is SendingImageMessage && newItem is SendingImageMessage ->
                oldItem.message.state == newItem.message.state

            // The comparison ignores order: [a, b] against [b, a] counts as unchanged. With equal
            // sizes and mutual containment, [a, a, b] against [a, b, b] also counts as equal.
            oldItem is CannedMessageList && newItem is CannedMessageList ->
                oldItem.messages.containsAll(newItem.messages) &&
                        newItem.messages.containsAll(oldItem.messages) &&
                        oldItem.messages.size == newItem.messages.size

            oldItem is ConversationUploadingImageViewModel && newItem is ConversationSendingImageViewModel ->
                oldItem.uploadingImage.state == newItem.sendingImage.message.state &&
                        oldItem.profileImageUrl == newItem.profileImageUrl

            oldItem is ConversationSendingImageViewModel && newItem is ConversationSendingImageViewModel -> {
                oldItem.sendingImage.message.state == newItem.sendingImage.message.state &&
                        oldItem.profileImageUrl == newItem.profileImageUrl
            }

            else -> oldItem == newItem
        }
}
