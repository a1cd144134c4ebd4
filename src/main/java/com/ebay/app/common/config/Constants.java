package com.ebay.app.common.config;

/**
 * App-wide constants.
 */
public class Constants {

    /** The sites the app serves, with the ISO country code of each. */
    public enum AppLocale {
        LocaleIT("IT"),
        LocaleCA("CA");

        private final String countryCode;

        AppLocale(String countryCode) {
            this.countryCode = countryCode;
        }

        public String getCountryCode() {
            return countryCode;
        }
    }
}
