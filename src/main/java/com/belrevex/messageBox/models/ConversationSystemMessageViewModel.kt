/*
 * Pairs a system message with a timestamp, and takes its sort date from that message.
 */
package com.belrevex.messageBox.models

data class ConversationSystemMessageViewModel(
  val message: SystemMessage,
  val timeStamp: String
) : Message {
  override val sortByDate get() = message.sortByDate
}
