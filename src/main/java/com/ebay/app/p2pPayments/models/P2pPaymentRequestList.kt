/*
 * Wraps a list of P2pPayment requests, and equality compares the lists element by element.
 */
package com.ebay.app.p2pPayments.models

data class P2pPaymentRequestList (
    val requests: List< P2pPayment>
)
