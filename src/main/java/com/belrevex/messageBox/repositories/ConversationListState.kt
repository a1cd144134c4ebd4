/*
 * States of the conversation list: loading the first or a further page, each flagging whether
 * progress shows, or loaded.
 */
package com.belrevex.messageBox.repositories

internal sealed class ConversationListState {
    data class LoadingInitial(val showProgress: Boolean) : ConversationListState()

    data class LoadingMore(val showProgress: Boolean) : ConversationListState()

    object Loaded : ConversationListState()
}
