/*
 * Price of one option, with every amount and the discount sent as strings for the caller to parse.
 * The currency sits two levels deep, first the ISO wrapper and then the code.
 */
package com.ebay.app.featurePurchase.models.raw;

public class RawFeaturePrice {
    public String amount;
    public String amountAfterDiscount;
    public String discount;
    public String discountPercentage;
    public CurrencyIsoCode currencyIsoCode;

    public static class CurrencyIsoCode {
        public CurrencyCode currencyCode;

        /**
         * Builds the nested CurrencyCode from a plain code and leaves its localized label unset.
         */
        public CurrencyIsoCode(String value) {
            this.currencyCode = new CurrencyCode(value);
        }
    }

    /**
     * The ISO code, and the label the server shows for it.
     */
    public static class CurrencyCode {
        public String value;
        public String localizedLabel;

        public CurrencyCode(String value) {
            this.value = value;
        }
    }
}
