/*
 * Shows an OK/Cancel question about reporting the conversation and runs the stored callback only
 * when OK is pressed.
 */
package com.ebay.app.messageBoxSdk.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.ebay.app.R
import com.ebay.app.common.fragments.dialogs.BaseDialogFragment

/**
 * Asks whether to report the conversation; the callback hears a yes.
 */
class ReportConversationDialog : BaseDialogFragment() {

    /**
     * Held only in this instance, so a dialog the system recreates has none; with no callback, OK
     * just closes the dialog.
     */
    private var callback: (() -> Unit)? = null

    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(requireContext())
                    .setMessage(R.string.report_conversation_question)
                    .setPositiveButton(android.R.string.ok) { _, _ -> callback?.invoke() }
                    .setNegativeButton(android.R.string.cancel, null)
                    .create()
}
