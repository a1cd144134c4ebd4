/*
 * Sender-less message with styled text; it breaks MessageGroupStore groups.
 */
package com.belrevex.messageBox.models

import android.text.Spannable
import java.util.Date

data class SystemMessage(val identifier: String,
                         val text: Spannable,
                         override val sortByDate: Date) : Message
