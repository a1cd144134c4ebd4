package com.belrevex.messageBox.extensions

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PhoneMatchFilterTest {
    private val filter = PhoneMatchFilter()

    @Test
    fun judgesOnlyTheMatchedRange() {
        val text = "Chiama 333 1234567, prezzo 50 €"
        val start = text.indexOf("333")
        val end = text.indexOf(",")
        assertTrue(filter.acceptMatch(text, start, end))
        // "50" is too short to be a phone number even though the whole text holds many digits
        assertFalse(filter.acceptMatch(text, text.indexOf("50"), text.indexOf("50") + 2))
        assertFalse(filter.acceptMatch("€ 1234567", 0, 9))
    }
}
