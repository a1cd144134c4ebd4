/*
 * A tax line with its type, localized name and amount as a string. Its currency code nests only
 * one level deep, unlike the price's two.
 */
package com.ebay.app.featurePurchase.models.raw;

public class RawTax {
    public String taxType;
    public String localizedName;
    public String amount;
    public CurrencyIsoCode currencyIsoCode;

    /**
     * Wraps the plain currency code in its own object, so callers pass only a string.
     */
    public RawTax(String taxType, String localizedName, String amount, String currencyIsoCode) {
        this.taxType = taxType;
        this.localizedName = localizedName;
        this.amount = amount;
        this.currencyIsoCode = new CurrencyIsoCode(currencyIsoCode);
    }

    public static class CurrencyIsoCode {
        public String value;

        public CurrencyIsoCode(String value) {
            this.value = value;
        }
    }
}
