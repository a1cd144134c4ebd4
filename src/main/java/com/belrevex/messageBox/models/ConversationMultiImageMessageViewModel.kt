/*
 * Pairs a multi-image message with its conversation, user and timestamp, and takes its sort date
 * from that message.
 */
package com.belrevex.messageBox.models

internal data class ConversationMultiImageMessageViewModel(
  val conversationId: String,
  val message: MultiImageMessage,
  val conversationUser: ConversationUser,
  val timeStamp: String
) : Message {
  override val sortByDate get() = message.sortByDate
}
