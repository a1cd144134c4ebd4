package com.belrevex.messageBox.views

import android.content.Context
import android.widget.EditText
import com.belrevex.messageBox.R

/**
 * The text field of the compose bar.
 */
internal class MessageInputEditText(context: Context) : EditText(context) {
    init {
        id = R.id.mb_id_messageInput
    }
}
