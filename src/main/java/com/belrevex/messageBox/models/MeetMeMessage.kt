/*
 * Message grouping one proposal ConversationMessage with its answer messages under a single
 * sortByDate.
 */
package com.belrevex.messageBox.models

import java.util.Date

data class MeetMeMessage(
    val proposal: ConversationMessage,
    val answers: List<ConversationMessage>,
    override val sortByDate: Date,
) : Message
