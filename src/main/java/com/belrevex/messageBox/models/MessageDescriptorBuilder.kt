/*
 * Mutable builder for MessageDescriptor. Each setter overwrites one field and returns Unit, so
 * calls cannot be chained.
 */
package com.belrevex.messageBox.models

class MessageDescriptorBuilder {
    /**
     * Unset fields keep these empty defaults, so build works with any subset of setters, called in
     * any order.
     */
    private var conversationId: String = ""
    private var messageText: String = ""
    private var attachments: List<MessageAttachment> = listOf()
    private var messageId: String = ""
    private var adId: String = ""

    fun setConversationId(conversationId: String) {
        this.conversationId = conversationId
    }

    fun setMessageText(messageText: String) {
        this.messageText = messageText
    }

    fun setAttachments(attachments: List<MessageAttachment>) {
        this.attachments = attachments
    }

    fun setMessageId(messageId: String) {
        this.messageId = messageId
    }

    fun setAdId(adId: String) {
        this.adId = adId
    }

    /**
     * Reads the current fields into a new descriptor; the builder stays usable afterwards.
     */
    fun build(): MessageDescriptor {
        return MessageDescriptor(
            conversationId = conversationId,
            messageText = messageText,
            attachments = attachments,
            messageId = messageId,
            adId = adId
        )
    }
}
