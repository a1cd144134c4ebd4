/*
 * Wraps a list of payment methods under a single field.
 */
package com.ebay.app.featurePurchase.models.raw;

import java.util.List;

public class RawPaymentMethods {
    public List<RawPaymentMethod> paymentMethods;
}
