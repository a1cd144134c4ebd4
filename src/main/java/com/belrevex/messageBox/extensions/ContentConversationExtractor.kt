/*
 * Unwraps the Conversation from a ConversationState for use in RxJava map operators.
 */
package com.belrevex.messageBox.extensions

import com.belrevex.messageBox.models.Conversation
import com.belrevex.messageBox.models.ConversationState
import io.reactivex.functions.Function

internal object ContentConversationExtractor : Function<ConversationState, Conversation> {

    override fun apply(t: ConversationState) = extractContent(t)

    /**
     * Only Content carries a conversation and any other state throws, so callers filter first, as
     * conversation() does with ContentConversationPredicate.
     */
    private fun extractContent(state: ConversationState): Conversation {
        return if (state is ConversationState.Content)
            state.conversation
        else
            throw IllegalArgumentException(
                    "Can only get a conversation from ConversationState.Content!")
    }
}
