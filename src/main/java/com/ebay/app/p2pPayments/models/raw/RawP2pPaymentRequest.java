package com.ebay.app.p2pPayments.models.raw;

import java.util.Date;

/**
 * A payment between users as the payments server sends it.
 */
public class RawP2pPaymentRequest {
    public String paymentId;
    public String origin;
    public String state;
    public String transactionId;
    public String payeeId;
    public String payerId;
    public String payerName;
    public String amount;
    public Date createdAt;
    public Date updatedAt;
}
