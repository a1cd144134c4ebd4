/*
 * Checks how AmountChecker treats text. Text it cannot parse fails all three checks. Empty text
 * and "0,00" count as zero, but "0,01" does not.
 */
package com.ebay.app.p2pPayments.amount

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AmountCheckerTest {
    private val checker = AmountChecker()

    @Test
    fun unparsableTextFailsEveryCheck() {
        assertFalse(checker.isAboveMinimum("abc"))
        assertFalse(checker.isBelowMaximum("abc"))
        assertFalse(checker.isZeroAmount("abc"))
    }

    @Test
    fun emptyAndZeroTextCountAsZero() {
        assertTrue(checker.isZeroAmount(""))
        assertTrue(checker.isZeroAmount("0,00"))
        assertFalse(checker.isZeroAmount("0,01"))
    }
}
