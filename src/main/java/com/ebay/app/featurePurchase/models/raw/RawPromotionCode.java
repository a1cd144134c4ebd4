/*
 * One promotion code, wrapped in an object for the request's list.
 */
package com.ebay.app.featurePurchase.models.raw;

public class RawPromotionCode {
    public String code;

    public RawPromotionCode(String code) {
        this.code = code;
    }
}
