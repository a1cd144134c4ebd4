package com.ebay.app.p2pPayments.models.mappers;

import com.ebay.app.p2pPayments.models.P2pPayment;
import com.ebay.app.p2pPayments.models.raw.RawP2pPaymentRequest;

/**
 * Maps a payment from the payments server to a P2pPayment.
 */
public class P2pPaymentMapper {

    public P2pPayment map(RawP2pPaymentRequest raw) {
        P2pPayment.Builder builder = new P2pPayment.Builder()
                .setPaymentId(raw.paymentId)
                .setOrigin(raw.origin)
                .setState(raw.state)
                .setTransactionId(raw.transactionId)
                .setPayeeId(raw.payeeId)
                .setPayerId(raw.payerId)
                .setPayerName(raw.payerName)
                .setAmountText(raw.amount);
        // Dates the server leaves out keep the builder's "now".
        if (raw.createdAt != null) builder.setCreatedAt(raw.createdAt);
        if (raw.updatedAt != null) builder.setUpdatedAt(raw.updatedAt);
        return builder.build();
    }
}
