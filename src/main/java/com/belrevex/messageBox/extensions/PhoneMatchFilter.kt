package com.belrevex.messageBox.extensions

import android.text.util.Linkify

/**
 * Accepts a phone-like character sequence
 * iff it contains at least 7 digits and no
 * currency symbols
 */
internal class PhoneMatchFilter : Linkify.MatchFilter {
    override fun acceptMatch(cs: CharSequence, start: Int, end: Int): Boolean {
        var digitCount = 0
        val badCategories = cs.subSequence(start, end).any { Character.getType(it).toByte() == Character.CURRENCY_SYMBOL }
        for (i in start until end) {
            if (Character.isDigit(cs[i])) digitCount++
        }
        // "555-1234" has 7 digits and passes.
        return digitCount >= 7 && !badCategories
    }
}
