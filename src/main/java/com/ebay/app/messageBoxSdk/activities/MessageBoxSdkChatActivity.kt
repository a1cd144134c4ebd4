package com.ebay.app.messageBoxSdk.activities

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.ebay.app.messageBoxSdk.fragments.MessageBoxSdkConversationFragment
import com.ebay.app.common.activities.BaseActivity2

/**
 * One conversation. Its extras are the arguments of the conversation screen: "conversation_id", or
 * "conversation_ad" for a conversation still to be started.
 */
class MessageBoxSdkChatActivity : BaseActivity2() {

    class Launcher {
        fun start(context: Context, conversationId: String) {
            context.startActivity(Intent(context, MessageBoxSdkChatActivity::class.java).putExtra("conversation_id", conversationId))
        }
    }

    override fun getInitialFragment(): Fragment = MessageBoxSdkConversationFragment().apply {
        arguments = this@MessageBoxSdkChatActivity.arguments
    }

    companion object {
        @JvmField
        val launcher = Launcher()
    }
}
