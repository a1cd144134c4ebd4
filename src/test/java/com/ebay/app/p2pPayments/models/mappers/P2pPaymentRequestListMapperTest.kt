/*
 * Checks that P2pPaymentRequestListMapper keeps the raw requests in their order and maps each
 * state string to its P2pState. It also checks that the amount text passes through as given.
 */
package com.ebay.app.p2pPayments.models.mappers

import com.ebay.app.p2pPayments.models.P2pState
import com.ebay.app.p2pPayments.models.raw.RawP2pPaymentRequest
import com.ebay.app.p2pPayments.models.raw.RawP2pPaymentRequestList
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class P2pPaymentRequestListMapperTest {

    /**
     * This builds a raw request in which only the id and state vary. The other fields are fixed.
     */
    private fun raw(id: String, state: String) = RawP2pPaymentRequest().apply {
        paymentId = id
        origin = "payment"
        this.state = state
        payerName = "Anna"
        amount = "12,50"
    }

    @Test
    fun mapsAConversationsPaymentRequestsInOrder() {
        val rawList = RawP2pPaymentRequestList().apply { requests = listOf(raw("p1", "cancelled"), raw("p2", "pending")) }

        // apply's result is wrapped as a Single, and blockingGet waits for the mapped list.
        val list = Single.wrap(P2pPaymentRequestListMapper().apply(rawList)).blockingGet()

        assertEquals(listOf("p1", "p2"), list.requests.map { it.paymentId })
        // The lowercase strings "cancelled" and "pending" are expected to map to CANCELLED and
        // PENDING, in that order.
        assertEquals(listOf(P2pState.CANCELLED, P2pState.PENDING), list.requests.map { it.state })
        assertEquals("12,50", list.requests[1].amountText)
    }
}
