/*
 * Requests for the conversation list: an initial load, possibly forced to refresh, or idle.
 */
package com.belrevex.messageBox.repositories

internal sealed class ConversationListAction {
    data class Initial(val forceRefresh: Boolean) : ConversationListAction()

    object Idle : ConversationListAction()
}
