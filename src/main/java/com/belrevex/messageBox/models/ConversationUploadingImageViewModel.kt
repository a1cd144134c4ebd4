/*
 * Pairs an uploading image with a profile image URL, and sorts by that image's date.
 */
package com.belrevex.messageBox.models

internal data class ConversationUploadingImageViewModel(
  val uploadingImage: UploadingImageMessage,
  val profileImageUrl: String
) : Message {
  override val sortByDate get() = uploadingImage.sortByDate
}
