/*
 * Maps any ConversationState to its ConversationAd, so every state emits an ad downstream.
 */
package com.belrevex.messageBox.extensions

import com.belrevex.messageBox.models.ConversationAd
import com.belrevex.messageBox.models.ConversationState
import io.reactivex.functions.Function

internal object ConversationToAdMapper : Function<ConversationState, ConversationAd> {

    override fun apply(t: ConversationState) = toConversationAd(t)

    private fun toConversationAd(state: ConversationState): ConversationAd {
        // The when has no else branch, so a new ConversationState subtype must be handled here;
        // Error reads the ad from its descriptor.
        return when (state) {
            is ConversationState.Content ->
                state.conversation.ad
            is ConversationState.Error ->
                state.conversationDescriptor.conversationAd
            ConversationState.Empty ->
                ConversationAd.empty()
        }
    }
}
