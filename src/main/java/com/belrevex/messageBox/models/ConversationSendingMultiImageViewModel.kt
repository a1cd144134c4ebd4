/*
 * Pairs a multi-image message being sent with a profile image URL, and takes its sort date from
 * that message.
 */
package com.belrevex.messageBox.models

internal data class ConversationSendingMultiImageViewModel(
  val sendingMultiImage: SendingMultiImageMessage,
  val profileImageUrl: String
) : Message {
  override val sortByDate get() = sendingMultiImage.sortByDate
}
