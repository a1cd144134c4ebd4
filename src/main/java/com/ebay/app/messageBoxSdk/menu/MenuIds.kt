package com.ebay.app.messageBoxSdk.menu

import android.view.MenuItem
import androidx.appcompat.view.menu.ActionMenuItem
import com.ebay.app.common.utils.AppContext

/**
 * Items of the message box's conversation menu that the app selects itself.
 */
object MenuIds {
    /** The conversation menu's report item: selecting it reports (flags) the conversation. */
    val REPORT: MenuItem by lazy {
        ActionMenuItem(AppContext.getContext(), 0, com.belrevex.messageBox.R.id.mb_menu_conversation_flag, 0, 0, null)
    }
}
