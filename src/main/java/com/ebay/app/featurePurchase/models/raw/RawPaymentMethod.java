/*
 * A payment method with its numeric id, type and name. It can also carry the express checkout URLs
 * or a card flow result. The constructor sets only id, type and name, leaving both of those null.
 */
package com.ebay.app.featurePurchase.models.raw;

public class RawPaymentMethod {
    public int id;
    public String type;
    public String name;
    public RawPayPalExpressCheckout payPalExpressCheckout;
    public RawPayFlowResponse payFlowResponse;

    public RawPaymentMethod(int id, String type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }

    /**
     * Where PayPal's express checkout starts and where it returns to.
     */
    public static class RawPayPalExpressCheckout {
        public String url;
        public String returnUrl;

        public RawPayPalExpressCheckout(String url, String returnUrl) {
            this.url = url;
            this.returnUrl = returnUrl;
        }
    }

    /**
     * The outcome of a card payment flow: its result, the reference fields as sent, the last four
     * card digits, whether to save the card, and a redirect URL.
     */
    public static class RawPayFlowResponse {
        public String result;
        public String pnRef;
        public String ppRef;
        public String poNum;
        public String lastFourCardDigits;
        public boolean saveCreditCard;
        public String redirectUrl;
    }
}
