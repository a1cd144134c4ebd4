/*
 * Builder for ConversationMessage: setters overwrite the defaults, and build() copies the current
 * values into a new message.
 */
package com.belrevex.messageBox.models

import com.belrevex.messageBox.utils.IdGenerator
import java.util.Date

class ConversationMessageBuilder {
    /**
     * Generated once per builder, so every build from one builder shares it unless setIdentifier
     * changes it.
     */
    private var identifier = IdGenerator.generate()
    private var text = ""
    /**
     * Captured when the builder is created, not at build(), so a builder kept for a minute stamps
     * a time a minute old.
     */
    private var sortByDate: Date = Date() // by default is current date
    private var sender: MessageSender = MessageSender.ME
    private var state: State = State.SENT

    fun setIdentifier(identifier: String) {
        this.identifier = identifier
    }

    fun setText(text: String) {
        this.text = text
    }

    fun setSortByDate(sortByDate: Date) {
        this.sortByDate = sortByDate
    }

    fun setSender(sender: MessageSender) {
        this.sender = sender
    }

    fun setState(state: State) {
        this.state = state
    }

    fun build() = ConversationMessage(
        identifier = identifier,
        text = text,
        sortByDate = sortByDate,
        sender = sender,
        state = state
    )
}
