/*
 * Declares what a system-message row accepts: plain or spannable text, a visibility flag and a
 * timestamp.
 */
package com.belrevex.messageBox.adapters.viewHolders

import android.text.Spannable

interface SystemMessageView {

    fun setText(text: String)

    fun setSpannableText(trackedString: Spannable)

    fun setVisible(visible: Boolean)

    fun setTimeStamp(timeStamp: String)
}
