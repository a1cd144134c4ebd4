/*
 * Holds a message flag state and whether the counterparty has sent messages.
 */
package com.belrevex.messageBox.fragments.conversation

import com.belrevex.messageBox.models.MessageFlag

internal data class ConversationFragmentConversationState(
    val flagState: MessageFlag = MessageFlag.NotFlagged,
    val hasCounterPartyMessages: Boolean = true
)
