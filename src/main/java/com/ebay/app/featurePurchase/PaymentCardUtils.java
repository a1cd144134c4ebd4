/*
 * Static helpers that clean up and check credit card form input. Card numbers have spaces and
 * dashes stripped before the card's CreditCardPaymentMethod formats or validates them. Expiry
 * dates are split on a slash or dash into a month and a year. isValidExpiryDate checks the shape
 * and the month range, then calls isExpired to compare the date with the device's current month
 * and year. No state is kept between calls.
 */
package com.ebay.app.featurePurchase;

import android.text.TextUtils;

import com.ebay.app.featurePurchase.models.CreditCardPaymentMethod;
import com.ebay.app.featurePurchase.models.PaymentMethodDisplayInfo;

import java.util.Calendar;

public class PaymentCardUtils {

    public static String formatCardNumber(String number, PaymentMethodDisplayInfo paymentMethodDisplayInfo) {

        if (number == null || paymentMethodDisplayInfo == null || paymentMethodDisplayInfo.mPaymentMethod == null) {
            return null;
        }

        // Separators are removed so the payment method sees digits only, e.g. "1234-5678 9012"
        // becomes "123456789012"; the display info's method must be a CreditCardPaymentMethod or
        // the cast fails.
        number = number.replaceAll(" ", "").replaceAll("-", "");
        return ((CreditCardPaymentMethod) paymentMethodDisplayInfo.mPaymentMethod).getCardNumberDisplayString(number);
    }

    public static String formatExpiryDate(String date) {

        if (TextUtils.isEmpty(date)) {
            return null;
        }

        date = date.replaceAll("-", "").replaceAll("/", "");

        // Five characters means a one-digit month: "1/2025" becomes "12025", then "012025", and is
        // returned as "01/2025".
        if (date.length() == 5) {
            date = "0" + date;
        }
        return date.substring(0, 2) + "/" + date.substring(2);
    }

    /*
    * Returns true if the string is not empty
    * */
    public static boolean isNonEmpty(String DatabaseString) {
        if (TextUtils.isEmpty(DatabaseString)) {
            return false;
        } else {
            return DatabaseString.length() > 0;
        }
    }

    public static boolean isCardNumberValid(String number, PaymentMethodDisplayInfo paymentMethodDisplayInfo) {
        if (TextUtils.isEmpty(number) || paymentMethodDisplayInfo == null || paymentMethodDisplayInfo.mPaymentMethod == null) {
            return false;
        }

        number = number.replaceAll(" ", "").replaceAll("-", "");

        return ((CreditCardPaymentMethod) paymentMethodDisplayInfo.mPaymentMethod).isCardValid(number);
    }

    public static boolean isExpired(String expirationDate) {
        if (TextUtils.isEmpty(expirationDate)) {
            return false;
        }

        String[] dateParts = expirationDate.split("/|-");
        // Only the seven-character mm/yyyy or mm-yyyy shape is compared; any other shape is
        // treated as not expired.
        if (dateParts.length == 2
                // length of the expiration date should be 7
                // which is mm/yyyy or mm-yyyy
                && expirationDate.length() == 7) {

            Integer month = Integer.parseInt(dateParts[0]);
            Integer year = Integer.parseInt(dateParts[1]);

            Calendar today = Calendar.getInstance();
            int currentMonth = today.get(Calendar.MONTH) + 1; // January = 0, + 1 to match the parsed month
            int currentYear = today.get(Calendar.YEAR);

            // The current month still counts as valid: with today in March 2025, 03/2025 is not
            // expired, while 02/2025 and any 2024 date are.
            return (year == currentYear && month < currentMonth) || (year < currentYear);
        }

        return false;
    }

    public static boolean isValidExpiryDate(String expiryDate) {
        if (TextUtils.isEmpty(expiryDate)) {
            return false;
        }

        String[] dateParts = expiryDate.split("/|-");
        if (dateParts.length != 2) {
            return false;
        }

        // The month must be one or two characters and the year exactly four, so "12/25" is
        // rejected.
        if (dateParts[0].length() == 0 || dateParts[1].length() == 0 || dateParts[0].length() > 2 || dateParts[1].length() != 4) {
            return false;
        }

        final Integer month = Integer.parseInt(dateParts[0]);
        if (month < 0 || month > 12) {
            return false;
        }

        return !PaymentCardUtils.isExpired(expiryDate);
    }

    public static boolean isSecurityCodeValid(String securityNumber, PaymentMethodDisplayInfo paymentMethodDisplayInfo) {
        // The length must equal the card type's security code length, e.g. a 4-digit code fails
        // for a method that expects 3.
        return !TextUtils.isEmpty(securityNumber) && paymentMethodDisplayInfo != null
                && securityNumber.length() == ((CreditCardPaymentMethod) paymentMethodDisplayInfo.mPaymentMethod)
                    .getSecurityCodeLength();
    }
}
