/*
 * The operations a presenter calls on the conversation screen: showing a conversation by id or a
 * pending ad, requesting the stream of conversation state, updating the menu and title, and
 * routing to network errors, log-in and reporting.
 */
package com.ebay.app.messageBoxSdk.fragments

import com.belrevex.messageBox.models.ConversationAd
import com.belrevex.messageBox.models.ConversationState
import io.reactivex.Observable

/**
 * The app's conversation screen as its presenter drives it.
 */
interface MessageBoxSdkConversationView {
    fun showConversationById(conversationId: String)
    fun showConversationAd(conversationAd: ConversationAd)
    fun requestConversation(): Observable<ConversationState>
    fun refreshOptionsMenu()
    fun updateActionBarTitle2()
    fun getDefaultActionBarTitle(): String
    fun getActionBarTitleFor(counterPartyName: String): String
    fun showNetworkError()
    fun showLoginScreen()
    fun openMessageBoxActivity()
    fun showReportDialog()
    fun selectReportMenuItem()
    fun showReportSuccess()
}
