package com.ebay.app.messageBoxSdk.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.ebay.app.R
import com.ebay.app.common.fragments.dialogs.BaseDialogFragment

/**
 * Tells the user that paying through PayPal is not available in this conversation.
 */
class ConversationDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(requireContext())
                    .setMessage(R.string.MessageBoxPayPalNotAvailable)
                    .setPositiveButton(android.R.string.ok, null)
                    .create()
}
