package com.ebay.app.messageBoxSdk.activities

import androidx.fragment.app.Fragment
import com.belrevex.messageBox.fragments.conversationList.ConversationListFragment
import com.ebay.app.common.activities.BaseActivity2

/**
 * The message box: the list of the user's conversations.
 */
class MessageBoxSdkActivity : BaseActivity2() {

    override fun getInitialFragment(): Fragment = ConversationListFragment.newInstance()
}
