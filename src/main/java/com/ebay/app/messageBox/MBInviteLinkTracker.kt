package com.ebay.app.messageBox

import android.content.Context
import com.ebay.app.common.utils.AppSettings

/**
 * Remembers the conversation whose PayPal action waits for the user to link a PayPal account, so
 * the conversation's header carries the action out once the account is linked.
 */
class MBInviteLinkTracker private constructor() {

    fun trackConversationId(context: Context, conversationId: String?) {
        AppSettings.getInstance().setInviteLink(conversationId)
    }

    fun hasInviteLink(context: Context, conversationId: String?): Boolean =
            conversationId != null && conversationId == AppSettings.getInstance().inviteLink

    companion object {
        private val INSTANCE = MBInviteLinkTracker()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
