/*
 * Callbacks ConversationListPresenter makes on its screen, implemented by
 * ConversationListFragment.
 */
package com.belrevex.messageBox.fragments.conversationList

interface ConversationListView {
    fun showDeleteSnackbar(undoable: Boolean)
    fun showLoading(loading: Boolean)
    fun clearSelection()
}
