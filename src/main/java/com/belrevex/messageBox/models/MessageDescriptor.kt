/*
 * Flattens a Message into a conversation id, text, attachments, message id and ad id. The
 * companion fills a MessageDescriptorBuilder for each supported type, so any field it skips keeps
 * the builder's empty default. attachments and messageId are private, but as data class properties
 * they still take part in equals, hashCode and toString.
 */
package com.belrevex.messageBox.models

data class MessageDescriptor(
    val conversationId: String,
    val messageText: String,
    private val attachments: List<MessageAttachment>,
    private val messageId: String,
    val adId: String,
) {

    companion object {
        /**
         * Returns null for any other Message type. adId is never set here, so it keeps the
         * builder's empty default.
         */
        fun fromMessage(message: Message, conversationId: String): MessageDescriptor? {

            return when (message) {
                is ConversationMessage -> {
                    // Attachments are not set on this path, so the descriptor always carries an
                    // empty attachment list.
                    val builder = MessageDescriptorBuilder()
                    builder.setMessageId(message.identifier)
                    builder.setMessageText(message.text)
                    builder.setConversationId(conversationId)
                    builder.build()
                }

                is MultiImageMessage -> {
                    val builder = MessageDescriptorBuilder()
                    builder.setMessageId(message.identifier)
                    builder.setMessageText(message.text)
                    builder.setAttachments(message.attachments)
                    builder.setConversationId(conversationId)
                    builder.build()
                }

                else -> null
            }


        }
    }
}
