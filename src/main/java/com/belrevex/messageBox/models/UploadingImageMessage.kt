package com.belrevex.messageBox.models

import android.net.Uri
import java.util.Date

/**
 * A valid [Message] implementation used for
 * showing that an attachment is queued or being sent.
 */
data class UploadingImageMessage(
    val uri: Uri,

    val messagePrefix: String,

    /**
     * The uploading state of this attachment represented by [com.belrevex.messageBox.models.State].
     */
    val state: State = State.PENDING,

    override val sortByDate: Date = Date()
) : Message
