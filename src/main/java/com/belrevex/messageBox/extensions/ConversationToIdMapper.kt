/*
 * Maps any ConversationState to a conversation identifier for RxJava map operators.
 */
package com.belrevex.messageBox.extensions

import com.belrevex.messageBox.models.ConversationState
import io.reactivex.functions.Function

internal object ConversationToIdMapper : Function<ConversationState, String> {

    override fun apply(t: ConversationState) = toConversationId(t)

    private fun toConversationId(state: ConversationState): String {
        // Content and Error both carry an ID, while Empty has none and gives an empty string
        // instead of throwing, so the stream keeps emitting.
        return when (state) {
            is ConversationState.Content ->
                state.conversation.identifier
            is ConversationState.Error ->
                state.conversationDescriptor.conversationId
            ConversationState.Empty ->
                ""
        }
    }
}
