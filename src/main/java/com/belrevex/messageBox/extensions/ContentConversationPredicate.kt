/*
 * Tests whether a ConversationState is Content, so that a filter placed before
 * ContentConversationExtractor keeps the extractor from throwing.
 */
package com.belrevex.messageBox.extensions

import com.belrevex.messageBox.models.ConversationState
import io.reactivex.functions.Predicate

internal object ContentConversationPredicate : Predicate<ConversationState> {

    override fun test(t: ConversationState) = isContent(t)

    private fun isContent(state: ConversationState): Boolean = state is ConversationState.Content

}
