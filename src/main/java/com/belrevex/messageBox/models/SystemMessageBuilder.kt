/*
 * Builds a SystemMessage from fields defaulting to a generated identifier, empty text and the
 * builder's creation time. Only this module can construct it.
 */
package com.belrevex.messageBox.models

import android.text.Spannable
import android.text.SpannableString
import com.belrevex.messageBox.utils.IdGenerator
import java.util.Date

class SystemMessageBuilder
internal constructor() {

    var identifier: String = IdGenerator.generate()
    var text: Spannable = SpannableString("")
    var sortByDate: Date = Date()

    fun build(): SystemMessage {
        return SystemMessage(identifier, text, sortByDate)
    }
}
