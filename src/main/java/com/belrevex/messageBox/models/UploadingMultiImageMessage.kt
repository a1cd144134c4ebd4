/*
 * Queued or in-flight multi-image upload, PENDING by default and dated at creation unless given a
 * date.
 */
package com.belrevex.messageBox.models

import android.net.Uri
import java.util.Date

internal data class UploadingMultiImageMessage(val imageUris: List<Uri>,
                                               val message: String,
                                               val state: State = State.PENDING,
                                               override val sortByDate: Date = Date()) : Message
