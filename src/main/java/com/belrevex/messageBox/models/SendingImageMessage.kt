/*
 * Pairs an image Uri with a ConversationMessage, taking that message's sort date.
 */
package com.belrevex.messageBox.models

import android.net.Uri
import java.util.Date

internal data class SendingImageMessage(val uri: Uri,
                                        val message: ConversationMessage) : Message {

    override val sortByDate: Date
        get() = message.sortByDate
}
