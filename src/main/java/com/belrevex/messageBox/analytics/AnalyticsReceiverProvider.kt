/*
 * Supplies an EventReceiver whose calls go to two replaceable handler functions, which by default
 * only write a debug log saying the event was not received.
 */
package com.belrevex.messageBox.analytics

import android.util.Log
import com.belrevex.messageBox.models.Conversation

class AnalyticsReceiverProvider {

    /**
     * Assign this to deliver events, and expect the label to be empty for events coming from
     * AnalyticsHelper.
     */
    internal var eventHandler: (action: String, label: String, conversation: Conversation) -> Unit = { action, label, conversation ->
        Log.d("MessageBox", "Analytic Event {action: $action, label: $label for conversation: ${conversation.identifier}} was not received. Supply an AnalyticsReceiver to receive this event.")
    }

    internal var screenHandler: (screen: String, conversation: Conversation) -> Unit = { screenName, conversation ->
        Log.d("MessageBox", "Analytic Screen View {screenName: $screenName for conversation: ${conversation.identifier}} was not received. Supply an AnalyticsReceiver to receive this screen view.")
    }

    /**
     * The returned receiver reads eventHandler and screenHandler on each call, so assigning new
     * handlers later also changes receivers created earlier.
     */
    fun createReceiver(): EventReceiver {
        return object : EventReceiver {
            override fun event(action: String, label: String, conversation: Conversation) {
                this@AnalyticsReceiverProvider.eventHandler(action, label, conversation)
            }

            override fun screenView(screenName: String, conversation: Conversation) {
                this@AnalyticsReceiverProvider.screenHandler(screenName, conversation)
            }
        }
    }
}
