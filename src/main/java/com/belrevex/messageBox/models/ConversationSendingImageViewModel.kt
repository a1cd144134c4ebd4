/*
 * Pairs an image being sent with a profile image URL, and sorts by that image's date.
 */
package com.belrevex.messageBox.models

internal data class ConversationSendingImageViewModel(
  val sendingImage: SendingImageMessage,
  val profileImageUrl: String
) : Message {
  override val sortByDate get() = sendingImage.sortByDate
}
