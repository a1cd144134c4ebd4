/*
 * Routes analytics events and screen views to an EventReceiver and tags each one with the
 * conversation that is currently loaded. The public calls first read the current conversation
 * state. When no content is loaded they use an empty conversation instead, then forward to the
 * receiver fixed at construction.
 */
package com.belrevex.messageBox.analytics

import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.models.Conversation
import com.belrevex.messageBox.models.ConversationState
import com.belrevex.messageBox.repositories.CurrentConversationSupplier

class AnalyticsHelper internal constructor(
        private val currentConversationSupplier: CurrentConversationSupplier = CurrentConversationSupplier.instance,
        private val analyticsReceiver: EventReceiver = MessageBox.instance.provider.analyticsReceiver) {

    private object InstanceHolder {
        /**
         * Created on first access of instance, so this default helper keeps whatever receiver
         * MessageBox provides at that moment.
         */
        val defaultInstance = AnalyticsHelper()
    }

    companion object {
        val instance: AnalyticsHelper by lazy { AnalyticsHelper.InstanceHolder.defaultInstance }
    }

    fun event(eventName: String) = withCurrentConversation { conversation ->
        sendEvent(eventName = eventName, conversation = conversation)
    }

    fun screenView(screenName: String) = withCurrentConversation { conversation ->
        sendScreenView(screenName = screenName, conversation = conversation)
    }

    internal fun sendScreenView(screenName: String, conversation: Conversation) {
        analyticsReceiver.screenView(screenName, conversation)
    }

    private fun sendEvent(eventName: String, conversation: Conversation) {
        // Events sent through this helper always carry an empty label.
        analyticsReceiver.event(eventName, "", conversation)
    }

    // Falls back to an empty conversation when no conversation content is loaded
    private fun withCurrentConversation(block: (Conversation) -> Unit) {
        val currentConversation = currentConversationSupplier.getCurrentConversation()
        when (currentConversation) {
            is ConversationState.Content -> block(currentConversation.conversation)
            else -> block(Conversation.empty())
        }
    }
}
