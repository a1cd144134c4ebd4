/*
 * Keeps the conversation screen's toolbar state and reacts to the conversation stream its view
 * exposes. start subscribes to that stream. Each Content state marks the conversation as active
 * with the chat and payment notification handlers, then loads the counterparty profile and the ad,
 * whose results update a copied view model and ask the view to refresh the title and menu. Error
 * states lead to network or login screens, and an Empty state clears the active conversation and
 * asks the view to open the message box. stop drops every subscription and clears the active
 * conversation, so start and stop must come in pairs.
 */
package com.ebay.app.messageBoxSdk.fragments

import android.view.MenuItem
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.networking.api.ApiErrorCode
import com.ebay.app.messageBox.config.DefaultMessageBoxConfig
import com.ebay.app.messageBox.push.notifications.ChatMessageNotificationHandler
import com.ebay.app.messageBoxSdk.menu.MenuIds
import com.ebay.app.messageBoxSdk.reactiveWrappers.RxAdDetailsRetriever
import com.ebay.app.messageBoxSdk.reactiveWrappers.RxUserProfileRepository
import com.ebay.app.p2pPayments.notifications.P2pPaymentNotificationHandler
import com.belrevex.messageBox.extensions.disposeWith
import com.belrevex.messageBox.models.Conversation
import com.belrevex.messageBox.models.ConversationAd
import com.belrevex.messageBox.models.ConversationState
import com.belrevex.messageBox.models.MessageBoxError
import io.reactivex.disposables.CompositeDisposable

class MessageBoxSdkConversationFragmentPresenter(
    private val view: MessageBoxSdkConversationView,
    private val rxAdDetailsRetriever: RxAdDetailsRetriever = RxAdDetailsRetriever(),
    private val rxUserProfileRepository: RxUserProfileRepository = RxUserProfileRepository(),
    private val messageBoxConfig: DefaultMessageBoxConfig = DefaultMessageBoxConfig.get()
) {

    /**
     * Holds the conversation, profile and ad subscriptions; once stop clears it, late profile or
     * ad results are dropped.
     */
    private val disposables = CompositeDisposable()

    /**
     * Replaced as a whole through copy on each update and never changed in place; the menu and
     * title getters read it.
     */
    private var state: ConversationFragmentViewModel = ConversationFragmentViewModel()

    fun start() {
        subscribeToConversation()
    }

    fun stop() {
        disposables.clear()
        unsubscribeAll()
    }

    fun showConversation(conversationId: String?, conversationAd: ConversationAd?) {
        view.refreshOptionsMenu()
        // A non-empty id wins even when an ad is also given; the ad is used only when the id is
        // null or empty. The menu is invalidated first, so it is rebuilt with the current state,
        // where the contact options start out hidden.
        if (conversationId.isNullOrEmpty() && conversationAd != null) {
            view.showConversationAd(conversationAd)
        } else if (conversationId != null && !conversationId.isEmpty()) {
            view.showConversationById(conversationId)
        } else {
            throw IllegalArgumentException("MessageBoxSdkConversationFragment requires a valid conversationId or valid conversationAd. Both are invalid!")
        }
    }

    private fun subscribeToConversation() {
        // Only the side effects matter here, so the stream is subscribed without a consumer.
        view.requestConversation().doOnNext { conversationState: ConversationState ->
            handleConversationState(
                conversationState
            )
        }.subscribe().disposeWith(disposables)
    }

    private fun handleConversationState(conversationState: ConversationState) {
        if (conversationState is ConversationState.Content) {
            handleConversation(conversationState.conversation)
        } else if (conversationState is ConversationState.Error) {
            handleError(conversationState.error)
        } else if (conversationState is ConversationState.Empty) {
            // The active conversation is cleared before navigating away.
            unsubscribeAll()
            view.openMessageBoxActivity()
        }
    }

    fun handleError(messageBoxError: MessageBoxError) {
        // Matching compares the throwable's message with each error code's string form; a null
        // message or any other code leads to no view call.
        val errorMessage = messageBoxError.throwable.message

        if (errorMessage == ApiErrorCode.NETWORK_FAILURE_ERROR.toString()) {
            view.showNetworkError()
        } else if (errorMessage == ApiErrorCode.SESSION_TIMEOUT_ERROR.toString()) {
            view.showLoginScreen()
        }
    }

    private fun handleConversation(conversation: Conversation) {
        // The same identifier goes to both handlers and is cleared again in unsubscribeAll, which
        // runs from stop or on an Empty state.
        ChatMessageNotificationHandler.getInstance()
            .setActiveConversation(conversation.identifier)
        P2pPaymentNotificationHandler.getInstance().setActiveConversation(conversation.identifier)

        loadUserProfile(conversation.counterParty.id) { name ->
            val counterPartyName = name ?: conversation.counterParty.name

            updateCounterPartyName(counterPartyName)
            view.updateActionBarTitle2()
        }

        // Each Content emission starts a fresh profile lookup and ad lookup; their results arrive
        // independently and in either order.
        loadAdDetails(conversation.ad.identifier) { ad ->
            updateContactOptions(ad)
            view.refreshOptionsMenu()
        }
    }

    private fun loadUserProfile(
        userId: String,
        onSuccess: (name: String?) -> Unit
    ) {
        // Errors become a null name, so the caller gets exactly one callback either way.
        rxUserProfileRepository.getUserProfile(userId).subscribe({ userProfile ->
            onSuccess(userProfile.displayName)
        }, { onSuccess(null) }).disposeWith(disposables)
    }

    private fun loadAdDetails(adId: String, onSuccess: (ad: Ad) -> Unit) {
        // A failed lookup leaves the previous contact options unchanged, so before any success
        // both stay hidden.
        rxAdDetailsRetriever.getAdDetails(adId).subscribe({ ad ->
            onSuccess(ad)
        }, { /* errors are ignored */ }).disposeWith(disposables)
    }

    private fun updateContactOptions(ad: Ad) {
        // Example: an ad that accepts SMS but belongs to the signed-in user gives false, as does
        // any ad without the SMS contact method.
        val showSmsOptionInToolbar =
            ad.getContactMethodValue(Ad.ContactMethod.SMS) && !ad.belongsToSignedInUser()
        val showCallOptionInToolbar =
            ad.acceptsPhoneCalls() && !ad.belongsToSignedInUser()

        // The ad is stored with the flags, so getAd returns the ad they were computed from.
        state = state.copy(
            showSmsOptionInToolbar = showSmsOptionInToolbar,
            showCallOptionInToolbar = showCallOptionInToolbar,
            ad = ad
        )
    }

    private fun updateCounterPartyName(counterPartyName: String) {
        state = state.copy(
            counterPartyName = counterPartyName
        )
    }

    fun onMenuItemSelected(item: MenuItem): Boolean {
        var consumed = false

        // With the SMS feature on, the report waits for the dialog's confirmation, which arrives
        // through onReportRequested and shows no toast here; with it off, the report is passed on
        // at once and the success toast follows.
        if (item.itemId == MenuIds.REPORT.getItemId()) {
            consumed = true
            if (isSmsFeatureEnabled()) {
                view.showReportDialog()
            } else {
                view.selectReportMenuItem()
                view.showReportSuccess()
            }
        }
        // False for any other item, so the fragment passes it on to its base handling.
        return consumed
    }

    fun onReportRequested() {
        view.selectReportMenuItem()
    }

    private fun unsubscribeAll() {
        ChatMessageNotificationHandler.getInstance().clearActiveConversation()
        P2pPaymentNotificationHandler.getInstance().clearActiveConversation()
    }

    fun isSmsOptionVisible(): Boolean {
        return state.showSmsOptionInToolbar
    }

    fun isCallOptionVisible(): Boolean {
        return state.showCallOptionInToolbar
    }

    fun getActionBarTitle(): String {
        // Example: before the profile lookup completes the name is empty and the default title is
        // used; afterwards the title includes the name.
        return if (state.counterPartyName.isEmpty()) {
            view.getDefaultActionBarTitle()
        } else {
            view.getActionBarTitleFor(state.counterPartyName)
        }
    }

    fun getAd() = state.ad

    private fun isSmsFeatureEnabled() = messageBoxConfig.isSmsFeatureEnabled
}
