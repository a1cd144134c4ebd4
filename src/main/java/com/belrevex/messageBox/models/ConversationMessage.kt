/*
 * One message with id, text, date, sender and state, ordered by sortByDate.
 */
package com.belrevex.messageBox.models

import java.util.Date

data class ConversationMessage internal constructor(
    val identifier: String,
    val text: String,
    override val sortByDate: Date,
    val sender: MessageSender,
    val state: State
) : Message
