/*
 * Holds the legal disclaimer text and an enable flag; spannableString falls back to the library's
 * string resource when the given message is empty.
 */
package com.belrevex.messageBox

import android.text.SpannableString

data class LegalDisclaimerConfig(val spannableLegalMessage: SpannableString = SpannableString(""),
    val enable: Boolean = true) {

    /**
     * Lazy, so MessageBox.instance is read on first access rather than at construction.
     */
    val spannableString: SpannableString by lazy {
        if (spannableLegalMessage.isEmpty()) {
            SpannableString(MessageBox.instance.provider.application.getString(R.string.mb_string_legal_disclaimer))
        } else {
            spannableLegalMessage
        }
    }

}
