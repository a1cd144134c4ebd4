/*
 * Supplies the Visa rules for a credit card payment method: number validation, prefix detection,
 * grouping for display and length limits.
 */
package com.ebay.app.featurePurchase.models;

import java.util.regex.Pattern;

public class VisaPaymentMethod extends CreditCardPaymentMethod {

    private static final int CARD_NUMBER_MAX_LENGTH = 19;
    /**
     * A 4 followed by exactly 15 more digits, 16 digits in all; spaces or any other characters
     * make isCardValid return false.
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("^4[0-9]{15}$");

    private static final int SECURITY_CODE_LENGTH = 3;

    @Override
    public boolean isCardValid(String number) {
        return NUMBER_PATTERN.matcher(number).matches();
    }

    @Override
    public boolean cardMatchOnFirstDigit(String firstDigits) {
        // True for any input that starts with 4, including a single digit.
        return firstDigits.startsWith("4");
    }

    @Override
    public String getCardNumberDisplayString(String cardNumber) {
        // Existing spaces are removed first, then a space is inserted before the 5th, 9th and 13th
        // characters. So 16 digits become four groups of four, 19 characters in all, the same as
        // CARD_NUMBER_MAX_LENGTH.
        String cleanCofNumber = cardNumber.replace(" ", "");
        StringBuilder visaSB = new StringBuilder();
        for (int i = 0; i < cleanCofNumber.length(); i++) {
            if (i == 4 || i == 8 || i == 12) {
                visaSB.append(" ");
            }
            visaSB.append(cleanCofNumber.charAt(i));
        }
        return visaSB.toString();
    }

    @Override
    public String getCardTypeName() {
        return "visa";
    }

    @Override
    public int getMaxCardNumberLength() {
        return CARD_NUMBER_MAX_LENGTH;
    }

    @Override
    public int getSecurityCodeLength() {
        return SECURITY_CODE_LENGTH;
    }
}
