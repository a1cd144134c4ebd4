/*
 * Pairs an uploading multi-image message with a profile image URL, and takes its sort date from
 * that message.
 */
package com.belrevex.messageBox.models

internal data class ConversationUploadingMultiImageViewModel(
  val uploadingMultiImage: UploadingMultiImageMessage,
  val profileImageUrl: String
) : Message {
  override val sortByDate get() = uploadingMultiImage.sortByDate
}
