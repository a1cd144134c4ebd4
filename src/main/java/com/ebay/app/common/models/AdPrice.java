package com.ebay.app.common.models;

/**
 * A price as the ad lists and pages show it: the amount text, the currency symbol and its side,
 * whether an "approx." text goes with it, and the price frequency.
 */
public class AdPrice {

    private String priceValue;
    private String currencySymbol;
    private boolean currencySymbolOnLeft;
    private boolean showApproxString;
    private String priceFrequency;

    private AdPrice() {
    }

    public String getPriceValue() {
        return priceValue;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public boolean isCurrencySymbolOnLeft() {
        return currencySymbolOnLeft;
    }

    public String getPriceFrequency() {
        return priceFrequency;
    }

    public static class Builder {
        private final AdPrice price = new AdPrice();

        public Builder price(String priceValue) {
            price.priceValue = priceValue;
            return this;
        }

        public Builder currencySymbol(String currencySymbol) {
            price.currencySymbol = currencySymbol;
            return this;
        }

        public Builder symbolOnLeft(boolean onLeft) {
            price.currencySymbolOnLeft = onLeft;
            return this;
        }

        public Builder showApproxString(boolean show) {
            price.showApproxString = show;
            return this;
        }

        public Builder priceFrequency(String priceFrequency) {
            price.priceFrequency = priceFrequency;
            return this;
        }

        public AdPrice build() {
            return price;
        }
    }
}
