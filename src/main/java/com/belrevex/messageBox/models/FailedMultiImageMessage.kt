/*
 * Data holder for text, image Uris, sort date and conversation id; it is not a Message.
 */
package com.belrevex.messageBox.models

import android.net.Uri
import java.util.Date

data class FailedMultiImageMessage(
    val identifier: String,
    val text: String,
    val sortByDate: Date,
    val imageUris: List<Uri>,
    val conversationId: String,
)
