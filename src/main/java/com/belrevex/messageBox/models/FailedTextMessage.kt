/*
 * Data holder for text, sort date and conversation id; it is not a Message.
 */
package com.belrevex.messageBox.models

import java.util.Date

data class FailedTextMessage(
    val identifier: String,
    val text: String,
    val sortByDate: Date,
    val conversationId: String,
)
