/*
 * Maps each Conversation to the fragment's render state, keeping only its flag state and whether
 * it has counterparty messages. attachView applies it to every conversation emission before
 * rendering.
 */
package com.belrevex.messageBox.fragments.conversation

import com.belrevex.messageBox.extensions.hasMessagesFromCounterParty
import com.belrevex.messageBox.models.Conversation
import io.reactivex.functions.Function

internal object FlagStateMapper : Function<Conversation, ConversationFragmentConversationState> {
    private fun toFlagModel(conversation: Conversation): ConversationFragmentConversationState {
        return ConversationFragmentConversationState(
            conversation.flagState,
            conversation.hasMessagesFromCounterParty()
        )
    }

    override fun apply(t: Conversation): ConversationFragmentConversationState {
        return toFlagModel(t)
    }
}
