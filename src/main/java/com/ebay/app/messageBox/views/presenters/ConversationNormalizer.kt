package com.ebay.app.messageBox.views.presenters

import com.belrevex.messageBox.models.ConversationBuilder
import com.belrevex.messageBox.models.ConversationState
import io.reactivex.functions.Function

/**
 * Turns an error state into a content state whose conversation only carries the
 * identifier and counter party; other states pass through unchanged.
 */
internal object ConversationNormalizer : Function<ConversationState, ConversationState> {
    /**
     * @param it the source state.
     * @return the new [ConversationState].
     */
    override fun apply(it: ConversationState): ConversationState {
        var state = it
        // The error state keeps only the identifier and the counter party.
        if (it is ConversationState.Error) {
            val builder = ConversationBuilder()
            builder.setIdentifier(it.conversationDescriptor.conversationId)
            builder.setCounterParty(it.conversationDescriptor.conversationAd.seller)

            // With these two fields the presenter can still fetch the conversation and the counter
            // party's profile.
            state = ConversationState.Content(builder.build())
        }
        return state
    }
}
