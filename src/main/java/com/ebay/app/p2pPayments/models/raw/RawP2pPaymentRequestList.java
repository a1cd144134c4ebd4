/*
 * Wrapper around the server's list of raw payment requests.
 */
package com.ebay.app.p2pPayments.models.raw;

import java.util.List;

public class RawP2pPaymentRequestList {
    public List<RawP2pPaymentRequest> requests;
}
