package com.ebay.app.p2pPayments.models.raw;

/**
 * Request body of the payments server call that ApiService names with it.
 */
public class RawP2pPaymentBody {
}
