package com.ebay.app.p2pPayments.amount;

import com.ebay.app.common.utils.TextNormalizer;
import com.ebay.app.p2pPayments.config.P2pPaymentConfig;

/**
 * Checks user-entered amount text against the configured bounds. Text that cannot be parsed always
 * fails the check, and isZeroAmount also treats empty text as zero.
 */
public class AmountChecker {
    /**
     * Parses the provided string and returns true if it represents an amount greater than or equal
     * to {@link P2pPaymentConfig#MINIMUM_AMOUNT}; false otherwise.
     *
     * <p>If the {@code amountText} is not a decimal, then false is returned.
     *
     * @param amountText
     to be parsed and verify the range.
     */
    public boolean isAboveMinimum(CharSequence amountText) {
        boolean isAboveMin = false;
        try {
            // Only NumberFormatException is caught, so a null amountText still throws here.
            Float amount = parseAmount(amountText.toString());
            isAboveMin = amount >= P2pPaymentConfig.MINIMUM_AMOUNT;
        } catch (NumberFormatException e) {
            // do nothing
        }
        return isAboveMin;
    }

    /**
     * Parses the provided string and returns true if it represents an amount less than
     * {@link P2pPaymentConfig#MAXIMUM_AMOUNT}; false otherwise.
     *
     * <p>If the {@code amountText} is not a decimal, then false is returned.
     *
     * @param amountText
     to be parsed and verify the range.
     */
    public boolean isBelowMaximum(CharSequence amountText) {
        boolean isBelowMax = false;
        try {
            Float amount = parseAmount(amountText.toString());
            isBelowMax = amount < P2pPaymentConfig.MAXIMUM_AMOUNT;
        } catch (NumberFormatException e) {
            // do nothing
        }
        return isBelowMax;
    }

    /**
     * Determine if the amount is 0.
     *
     * @return true if the amount is empty or 0; false otherwise.
     */
    public boolean isZeroAmount(CharSequence amountText) {

        // Empty text counts as zero without parsing, so an empty field is not reported as an
        // unparsable value.
        if (amountText.toString().isEmpty()) return true;

        boolean isZero = false;

        try {
            // A parsed -0.0 also compares equal to 0 here.
            isZero = Float.valueOf(parseAmount(amountText.toString())) == 0;
        } catch (NumberFormatException e) {
            // do nothing
        }
        return isZero;
    }

    private float parseAmount(String amount) {

        // offset is the number of digits after a separator found in the last three characters, and
        // 0 means there is no fractional part.
        int offset = 0;

        /*Strings can be in two forms:
        1.000
        1.000,00

        For case 1, the string should be evaluated to 1000
        whereas case 2 should be evaluated to 1000.0
        The offset is used to determine the position of the decimal point.
        */
        for (int i = 1; i <= Math.min(3, amount.length()); i++) {
            // When several separators fall in that window, the one farthest from the end wins. For
            // example, "1.000,00" gives offset 2, "12,5" gives 1, "1.000" gives 0 and "12." gives
            // 0.
            Character character = amount.charAt(amount.length() - i);
            if (character.equals(',') || character.equals('.')) {
                offset = i - 1;
            }
        }

        // The offset is counted on the raw text but applied to the normalized text.
        String normalizedAmount = TextNormalizer.normalize(amount);

        if (offset > 0) {
            // If the offset is more than zero, the decimal point must be inserted into
            // the appropriate position in the string. Once inserted, the
            // string is parsed to a float.

            String integerPart = normalizedAmount.substring(0, normalizedAmount.length() - offset);
            String fractionalPart = normalizedAmount.substring(normalizedAmount.length() - offset);

            String internationalEquivalentAmount =  integerPart + "." + fractionalPart;

            return Float.parseFloat(internationalEquivalentAmount);
        } else {
            //If the offset is NOT more than zero, no need to insert a decimal point
            //The string can simply be parsed to float.
            return Float.parseFloat(normalizedAmount);
        }
    }
}
