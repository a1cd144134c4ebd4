/*
 * Mutable defaults for a MultiImageMessage: generated identifier, empty text, builder creation
 * time, sender ME, state SENT, no attachments. build copies the current values.
 */
package com.belrevex.messageBox.models

import com.belrevex.messageBox.utils.IdGenerator
import java.util.Date

internal class MultiImageMessageBuilder {

    var identifier: String = IdGenerator.generate()
    var text = ""
    var sortByDate: Date = Date()
    var sender: MessageSender = MessageSender.ME
    var state: State = State.SENT
    var attachments: List<MessageAttachment> = emptyList()

    fun build(): MultiImageMessage {
        return MultiImageMessage(identifier, text, sortByDate, sender, state, attachments)
    }
}
