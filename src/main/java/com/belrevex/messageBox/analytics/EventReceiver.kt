/*
 * Contract for analytics sinks, where the event label and conversation default to empty values
 * when omitted.
 */
package com.belrevex.messageBox.analytics

import com.belrevex.messageBox.models.Conversation

interface EventReceiver {
    fun event(action: String, label: String = "", conversation: Conversation = Conversation.empty())
    fun screenView(screenName: String, conversation: Conversation)
}
