package com.belrevex.messageBox.models

import android.net.Uri
import java.util.Date

/**
 * A single-image message that failed to send, kept in the failed_image_message table so it can be
 * retried.
 */
data class FailedImageMessage(
    val identifier: String,
    val text: String,
    val sortByDate: Date,
    val uri: Uri,
    val conversationId: String,
)
