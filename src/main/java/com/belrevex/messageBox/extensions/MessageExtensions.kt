/*
 * Helpers over the conversation models: they spot image messages, read which side sent a message,
 * summarise a conversation's messages, and turn sending messages into failed ones tagged with
 * their conversation id. The image checks share URL_PATTERN and an ImageRepository cache, so a
 * message counts as an image only when one of its URLs is cached.
 */
package com.belrevex.messageBox.extensions

import android.content.res.Resources
import com.belrevex.messageBox.ImageRepository
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.R
import com.belrevex.messageBox.models.Conversation
import com.belrevex.messageBox.models.ConversationMessage
import com.belrevex.messageBox.models.FailedImageMessage
import com.belrevex.messageBox.models.FailedMultiImageMessage
import com.belrevex.messageBox.models.FailedTextMessage
import com.belrevex.messageBox.models.Message
import com.belrevex.messageBox.models.MessageFlag
import com.belrevex.messageBox.models.MessageSender
import com.belrevex.messageBox.models.MultiImageMessage
import com.belrevex.messageBox.models.SendingImageMessage
import com.belrevex.messageBox.models.SendingMultiImageMessage
import com.belrevex.messageBox.models.TimestampedMessage
import com.belrevex.messageBox.models.UploadingImageMessage
import com.belrevex.messageBox.utils.TimestampFormatter

/**
 * Matches http, https or ftp links whose scheme is followed by // or by two backslashes, then a
 * dotted host and an optional path. The path cannot end in '.', ',' or ':', so punctuation at the
 * end of a sentence is left out.
 */
private val URL_PATTERN = Regex("(http|ftp|https):(?:\\\\\\\\|//)([\\w_-]+(?:(?:\\.[\\w_-]+)+))([\\w.,@?^=%&:/~+#$-]*[\\w@?^=%&/~+#$-])?")

/**
 * Checks if given message is complete image message.
 * Returns true in case of matched validation, false elsewhere.
 */
internal fun ConversationMessage.isImageMessage(
    imageService: ImageRepository,
    resources: Resources = MessageBox.instance.provider.application.resources
): Boolean {
    // True when the text starts with any prefix from the string array resource; an empty array
    // gives false.
    val prefixesValid = resources.getStringArray(R.array.mb_image_message_prefixes).asSequence()
        .map { this.text.startsWith(it) }
        .any { it }

    // Both tests must pass: a URL that matches but is not cached fails the check.
    val messageUrlValid = URL_PATTERN.findAll(this.text).any { imageService.isCached(it.value) }

    return prefixesValid && messageUrlValid
}

internal fun ConversationMessage.getImageUrl(imageService: ImageRepository): String {
    val url = URL_PATTERN.findAll(this.text).map { it.value }
        .firstOrNull { imageService.isCached(it) }
    // Returns the first cached URL in text order, or an empty string when none is cached.
    return url ?: ""
}

internal fun Conversation.generateTimestamp(): String {
    // A new formatter is built on every call.
    return TimestampFormatter().format(sortByDate)
}

internal fun ConversationMessage.isMyMessage(): Boolean {
    return this.sender == MessageSender.ME
}

internal fun ConversationMessage.isCounterPartyMessage(): Boolean {
    return this.sender == MessageSender.COUNTER_PARTY
}

internal fun List<TimestampedMessage>.asConversations(): List<Conversation> {
    // Keeps only Conversation entries, in their original order.
    return this.mapNotNull { it as? Conversation }
}

internal fun Conversation.hasUnreadMessages(): Boolean {
    return unreadCount > 0
}

internal fun Conversation.mostRecentMessage(): Message {
    // The sort is stable, so of two messages with equal dates the later one in the list wins; an
    // empty list makes last() throw.
    return messages.asSequence()
        .sortedBy { it.sortByDate }
        .last()
}

internal fun Conversation.lastMessageIsMyReply(): Boolean {
    // Only these three types are compared, and if none is present last() throws.
    val lastMessageCounterPartyOrNa = messages.asSequence()
        .filter { it is ConversationMessage || it is UploadingImageMessage || it is SendingImageMessage }
        .sortedBy { it.sortByDate }
        .last()

    // Uploading and sending images count as my replies even though they carry no sender.
    return when (lastMessageCounterPartyOrNa) {
        is UploadingImageMessage -> true
        is SendingImageMessage -> true
        is ConversationMessage -> lastMessageCounterPartyOrNa.sender == MessageSender.ME
        else -> false
    }
}

internal fun Conversation.countCounterPartyMessagesManually(): Int {
    // Only ConversationMessage items are counted; multi-image messages from the counter party are
    // not.
    return messages.count {
        it is ConversationMessage && it.isCounterPartyMessage()
    }
}

internal fun Conversation.hasMyMessages(): Boolean {
    return messages.any {
        // && binds tighter than ||, so an uploading or sending image counts whatever its sender.
        it is ConversationMessage && it.isMyMessage() || it is UploadingImageMessage || it is SendingImageMessage
    }
}

internal fun Conversation.hasMessagesFromCounterParty(): Boolean {
    return messages.any {
        it is ConversationMessage && it.isCounterPartyMessage()
    }
}

internal fun Conversation.isFlagged(): Boolean {
    // Any flag state other than FlagWithMessage counts as not flagged.
    return flagState is MessageFlag.FlagWithMessage
}

internal fun Conversation.isPending(): Boolean {
    return identifier == "pending_conversation"
}

internal fun ConversationMessage.toFailedTextMessage(conversationId: String): FailedTextMessage {
   return FailedTextMessage(identifier, text, sortByDate, conversationId)
}

internal fun SendingImageMessage.toFailedImageMessage(conversationId: String): FailedImageMessage {
    // Identifier, text and date come from the wrapped message, and the uri is kept so the image
    // can be sent again.
    return FailedImageMessage(message.identifier, message.text, message.sortByDate, uri, conversationId)
}

internal fun SendingMultiImageMessage.toFailedMultiImageMessage(conversationId: String):
    FailedMultiImageMessage {
    return FailedMultiImageMessage(
        message.identifier,
        message.text,
        message.sortByDate,
        imageUris,
        conversationId
    )
}

internal fun MultiImageMessage.isMyMessage(): Boolean {
    return sender == MessageSender.ME
}

internal fun MultiImageMessage.isCounterPartyMessage(): Boolean {
    return sender == MessageSender.COUNTER_PARTY
}
