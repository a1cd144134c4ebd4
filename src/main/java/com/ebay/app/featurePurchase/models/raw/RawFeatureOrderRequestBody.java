/*
 * Body of an order: its items, payment method, promotion codes and the selling point as a string.
 */
package com.ebay.app.featurePurchase.models.raw;

import java.util.List;

public class RawFeatureOrderRequestBody {
    public List<RawOrderItem> orderItems;
    public RawPaymentMethod paymentMethod;
    public List<RawPromotionCode> promotionCodes;
    public String sellingPoint;
}
