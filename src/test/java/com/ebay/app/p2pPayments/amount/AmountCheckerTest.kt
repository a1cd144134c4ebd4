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
    fun readsSeparatorsTheEuropeanWay() {
        // "0,50" is half a unit, under the minimum; "0.500" would be read as 500.
        assertFalse(checker.isAboveMinimum("0,50"))
        assertTrue(checker.isAboveMinimum("0.500"))
        // A trailing separator group of one or two digits is the fraction: 1.000,00 is a thousand.
        assertTrue(checker.isAboveMinimum("1.000,00"))
        assertTrue(checker.isBelowMaximum("1.000,00"))
        assertFalse(checker.isBelowMaximum("1.000.000,00"))
    }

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
