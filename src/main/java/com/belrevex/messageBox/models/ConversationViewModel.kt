/*
 * Pairs a conversation with its draft text, activation flag and timestamp, and takes its sort date
 * from the conversation.
 */
package com.belrevex.messageBox.models

data class ConversationViewModel(
  val conversation: Conversation,
  val draft: String,
  val isActivated: Boolean,
  val timeStamp: String
) : TimestampedMessage {

  override val sortByDate get() = conversation.sortByDate
}
