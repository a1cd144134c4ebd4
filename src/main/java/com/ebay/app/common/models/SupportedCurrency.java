package com.ebay.app.common.models;

import java.util.Currency;
import java.util.Locale;

/**
 * The currencies ads are priced in. The app's market prices in euro, with the symbol before the
 * amount.
 */
public class SupportedCurrency {

    private static final String DEFAULT_CURRENCY_CODE = "EUR";
    private static final Locale MARKET_LOCALE = Locale.ITALY;

    public static String getDefaultCurrencyCode() {
        return DEFAULT_CURRENCY_CODE;
    }

    /**
     * The symbol of an ISO 4217 code ("EUR" gives "€"); no code gives the market's own, and an
     * unknown code is returned as it is.
     */
    public static String convertCurrencyCodeToSymbol(String currencyCode) {
        try {
            return Currency.getInstance(currencyCode != null ? currencyCode : DEFAULT_CURRENCY_CODE).getSymbol(MARKET_LOCALE);
        } catch (IllegalArgumentException e) {
            return currencyCode;
        }
    }

    public boolean showCurrencySymbolOnTheLeft() {
        return true;
    }
}
