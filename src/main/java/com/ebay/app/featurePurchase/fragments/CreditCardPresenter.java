/*
 * Drives the add-card form behind AddCreditCardView. bind() sets up the save-card option, the lock
 * icon and the input filters. The focus-change handlers check and reformat single fields as the
 * user leaves them, and validate() runs the full check and, on success, fills in
 * selectedPaymentMethod. Card types come from the AppConfig display infos, kept only when their
 * API key names one of the payment methods passed in. The type chosen by validateFields is held in
 * selectedDisplayInfo and read by the security-code, card-number and build steps, so those steps
 * use whatever type the last validateFields call found.
 */
package com.ebay.app.featurePurchase.fragments;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.DateKeyListener;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ebay.app.R;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.featurePurchase.PaymentCardUtils;
import com.ebay.app.featurePurchase.PaymentMethodRepository;
import com.ebay.app.featurePurchase.models.CreditCardPaymentMethod;
import com.ebay.app.featurePurchase.models.PaymentMethod;
import com.ebay.app.featurePurchase.models.PaymentMethodDisplayInfo;
import com.ebay.app.featurePurchase.views.AddCreditCardView;
import com.ebay.core.logging.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreditCardPresenter {
    private final AddCreditCardView cardView;
    private final List<PaymentMethod> paymentMethods;
    private final AppContext resources;
    private final AppConfig settings;

    /**
     * Set only by validateFields, either to the first supported type whose first-digit rule
     * matches the number or to null, and read by every check that depends on card type.
     */
    private PaymentMethodDisplayInfo selectedDisplayInfo;
    /**
     * Written only when validate() succeeds, and may then be null if no API method matches the
     * chosen type; a failed validation leaves the previous value in place.
     */
    protected PaymentMethod selectedPaymentMethod;

    public CreditCardPresenter(AddCreditCardView view, List<PaymentMethod> paymentMethods, AppContext appContext, AppConfig appConfig) {
        this.cardView = view;
        this.paymentMethods = paymentMethods;
        this.resources = appContext;
        this.settings = appConfig;
    }

    /**
     * Sets up the view's initial state and input filters
     */
    public void bind() {
        updateSaveCardVisibility();
        updateLockIconColor();

        applyExpirationFilters();
        applySecurityCodeFilters();
    }

    /**
     * When saving is unavailable the option is hidden, disabled and forced unchecked, so
     * buildPaymentMethod then records setSaveCard(false).
     */
    protected void updateSaveCardVisibility() {
        if (settings.isSaveCardAvailable()) {
            cardView.showSaveCardOption();
            cardView.setSaveCardEnabled(true);
            cardView.setSaveCardContainerVisibility(View.VISIBLE);
            cardView.setSaveCardChecked(settings.isSaveCardCheckedByDefault());
        } else {
            cardView.hideSaveCardOption();
            cardView.setSaveCardEnabled(false);
            cardView.setSaveCardContainerVisibility(View.GONE);
            cardView.setSaveCardChecked(false);
        }
    }

    protected void updateLockIconColor() {
        // The AppContext is used as the Context for resolving the accent color.
        int color = ContextCompat.getColor(resources, R.color.accentPrimary);
        cardView.setLockIconColorFilter(color);
    }

    protected void onValidationReset() {

    }


    /**
     * Checks the payments fields for validation
     * @return whether all card fields are valid
     */
    public boolean validate() {
        // Passing true makes validateFields flag empty required fields, not only filled ones.
        boolean result = validateFields(true);

        // On failure only the card-number error is rewritten here; errors on the other fields stay
        // as validateFields set them.
        if (result) {
            selectedPaymentMethod = buildPaymentMethod();
        } else {
            // for invalid credit card number
            if (!PaymentCardUtils.isCardNumberValid(cardView.getCardNumber(), selectedDisplayInfo)) {
                cardView.setErrorOnCardNumber(resources.getString(R.string.Invalid));
            }
        }

        return result;
    }

    /**
     * Fills in the CreditCardPaymentMethod held by selectedDisplayInfo instead of a new object, so
     * repeated calls update and return the same instance; returns null when no API method matches
     * the chosen type.
     */
    private PaymentMethod buildPaymentMethod() {
        // should only reach here if card type (selectedDisplayInfo) is valid & supported
        PaymentMethod supportedMethod = findMatchingPaymentMethod();
        if (supportedMethod == null) {
            return null;
        }

        String cardHoldersName = cardView.getCardHoldersName();
        // The number and expiry are normalised through PaymentCardUtils before they are stored,
        // while the name and security code are kept as typed.
        String cardNumber = PaymentCardUtils.formatCardNumber(cardView.getCardNumber(), selectedDisplayInfo);
        String expirationDate = PaymentCardUtils.formatExpiryDate(cardView.getExpirationDate());
        String securityCode = cardView.getSecurityCode();

        CreditCardPaymentMethod creditCardPaymentMethod = (CreditCardPaymentMethod) selectedDisplayInfo.mPaymentMethod;
        creditCardPaymentMethod.setPaymentMethod(supportedMethod);
        creditCardPaymentMethod.setCardInfo(cardHoldersName, cardNumber, expirationDate, securityCode);
        creditCardPaymentMethod.setSaveCard(cardView.isSaveCardChecked());

        return creditCardPaymentMethod;
    }

    /**
     * The name match is case-insensitive here, whereas findAvailablePaymentMethods needs an exact
     * match; the first matching entry in the API list wins.
     */
    protected PaymentMethod findMatchingPaymentMethod() {
        if (selectedDisplayInfo == null) {
            return null;
        }

        for (PaymentMethod paymentMethod : paymentMethods) {
            if (paymentMethod.getName().equalsIgnoreCase(selectedDisplayInfo.mApiString)) {
                return paymentMethod;
            }
        }

        return null;
    }

    /**
     * Acts only when the field loses focus with text in it; validity uses the card type from the
     * last validateFields call, and the security code is rechecked because its expected length
     * follows that type.
     */
    public void onCardNumberFocusChanged(boolean hasFocus) {
        String cardNumber = cardView.getCardNumber();
        if (!TextUtils.isEmpty(cardNumber)) {
            if (!hasFocus) {

                if (PaymentCardUtils.isCardNumberValid(cardView.getCardNumber(), selectedDisplayInfo)) {
                    // validate & update number formatting
                    cardView.setCardNumberText(PaymentCardUtils.formatCardNumber(cardNumber, selectedDisplayInfo));
                } else {
                    cardView.setErrorOnCardNumber(resources.getString(R.string.Invalid));
                }

                // in case lost focus on card number, security code should be validated
                validateSecurityCode();
            }
        }
    }

    private void validateSecurityCode() {
        final String securityCode = cardView.getSecurityCode();

        if (selectedDisplayInfo != null) {
            // The label is refreshed even when the code is empty, so the hint shows the expected
            // digit count as soon as a type is known.
            CreditCardPaymentMethod creditCardPayment = (CreditCardPaymentMethod) selectedDisplayInfo.mPaymentMethod;
            updateSecurityCodeLabel(creditCardPayment);

            if (!TextUtils.isEmpty(securityCode)) {

                if (PaymentCardUtils.isSecurityCodeValid(securityCode, selectedDisplayInfo)) {
                    cardView.setErrorOnSecurityCode(null);
                } else if (creditCardPayment.getSecurityCodeLength() == 4) {
                    cardView.setErrorOnSecurityCode(resources.getString(R.string.SecurityCodeHintFourDigits));
                } else {
                    cardView.setErrorOnSecurityCode(resources.getString(R.string.SecurityCodeHintThreeDigits));
                }

            }

        } else {
            // With no card type the expected length is unknown, so any earlier error is cleared
            // and the generic label is restored.
            cardView.setErrorOnSecurityCode(null);
            updateSecurityCodeLabel(null);
        }
    }

    private void updateSecurityCodeLabel(CreditCardPaymentMethod creditCardPaymentMethod) {
        String securityCodeLabel = resources.getString(R.string.SecurityCode);

        if (creditCardPaymentMethod != null) {
            int securityCodeLength = creditCardPaymentMethod.getSecurityCodeLength();

            // Lengths other than 3 or 4 keep the plain label; the same text goes to both the
            // floating label and the hint.
            if (securityCodeLength == 4) {
                securityCodeLabel = resources.getString(R.string.SecurityCodeWithDigits,
                        resources.getString(R.string.SecurityCodeHintFourDigits));
            } else if (securityCodeLength == 3) {
                securityCodeLabel = resources.getString(R.string.SecurityCodeWithDigits,
                        resources.getString(R.string.SecurityCodeHintThreeDigits));
            }
        }

        cardView.setFloatingLabelOnSecurityCode(securityCodeLabel);
        cardView.setHintOnSecurityCode(securityCodeLabel);
    }

    /**
     * Checks only on losing focus with text present, so an empty code never gets an error from
     * here.
     */
    public void onSecurityCodeFocusChanged(boolean hasFocus) {
        if (!TextUtils.isEmpty(cardView.getSecurityCode())) {
            if (!hasFocus) {
                validateSecurityCode();
            }
        }
    }

    /**
     * Rewrites a typed expiry into month/four-digit-year form when the field loses focus, then
     * validates it; traced: "3/25" gives "03/2025", "12-2026" gives "12/2026", "0325" gives
     * "03/2025" and "032025" gives "03/2025".
     */
    public void onExpirationDateFocusChanged(boolean hasFocus) {
        String expiration = cardView.getExpirationDate();
        if (!TextUtils.isEmpty(expiration)) {
            if (!hasFocus) {
                // Normalize month and year when a separator (/ or -) is present
                if (expiration.matches("^.*(/|-).*$")) {
                    // The split drops trailing empty parts, so "12/" yields a single part, and the
                    // text is then written back unchanged.
                    String[] expirationArray = expiration.split("/|-");
                    StringBuilder newExpiration = new StringBuilder();
                    if (expirationArray.length == 2) {
                        // An empty value means the part is kept as typed; "0/25" keeps the month
                        // "0" because the parse test only accepts 1 to 9.
                        String newMonth = "";
                        String newYear = "";
                        // prefix a single-digit month with 0
                        if (expirationArray[0].length() == 1 && (Integer.parseInt(expirationArray[0]) > 0
                                                                    && Integer.parseInt(expirationArray[0]) < 10)) {
                            newMonth = "0" + expirationArray[0];
                        }
                        // check if year is two digits then prepend 20 to the year
                        if (expirationArray[1].length() == 2) {
                            newYear = "20" + expirationArray[1];
                        }
                        newExpiration.append(TextUtils.isEmpty(newMonth) ? expirationArray[0] : newMonth);
                        newExpiration.append("/");
                        newExpiration.append(TextUtils.isEmpty(newYear) ? expirationArray[1] : newYear);
                    }
                    // When the split does not give exactly two parts the builder stays empty and
                    // the original text is written back.
                    cardView.setExpirationDate(TextUtils.isEmpty(newExpiration) ? expiration : newExpiration.toString());

                } else if (expiration.matches("^(0[1-9]|1[0-2])(\\d{2})$")) {
                    // Four digits with a valid month are read as MMYY, e.g. "1127" becomes
                    // "11/2027"; the next branch reads six digits as MMYYYY.
                    String year = expiration.substring(expiration.length() - 2, expiration.length());
                    String month = expiration.substring(0, 2);
                    cardView.setExpirationDate(month + "/" + "20" + year);

                } else if (expiration.matches("^(0[1-9]|1[0-2])(\\d{4})$")) {
                    String year = expiration.substring(expiration.length() - 4, expiration.length());
                    String month = expiration.substring(0, 2);
                    cardView.setExpirationDate(month + "/" + year);
                }
                // Runs after the rewrite so the error reflects the normalised text.
                validateExpirationDate();
            }
        }

        // Reformat only a complete & valid expiry date
        String rebuiltExpiry = cardView.getExpirationDate();
        // This runs on every focus change, gaining as well as losing, and reads the field again so
        // it sees any text rewritten above.
        if (PaymentCardUtils.isValidExpiryDate(rebuiltExpiry)) {
            cardView.setExpirationDate(PaymentCardUtils.formatExpiryDate(rebuiltExpiry));
        }
    }

    /**
     * A valid date clears the error; otherwise a date that isExpired flags gets the Expired
     * message ahead of the generic format hint.
     */
    private void validateExpirationDate() {
        String expirationDate = cardView.getExpirationDate();

        if (!TextUtils.isEmpty(expirationDate)) {

            if (PaymentCardUtils.isValidExpiryDate(expirationDate)) {
                cardView.setErrorOnExpirationDate(null);
            } else if (PaymentCardUtils.isExpired(expirationDate)) {
                cardView.setErrorOnExpirationDate(resources.getString(R.string.Expired));
            } else {
                cardView.setErrorOnExpirationDate(resources.getString(R.string.ExpirationDateHint));
            }
        }
    }

    /**
     * With displayErrors false a blank card number is skipped rather than flagged, so a partly
     * filled form can be checked quietly; with true, blank fields get Required errors.
     */
    protected boolean validateFields(boolean displayErrors) {
        String cardNumber = cardView.getCardNumber();
        boolean cardNumberValid = true;

        if (!StringUtils.isBlank(cardNumber) || displayErrors) {
            cardNumberValid = false;

            // The first supported type in configuration order whose first-digit rule matches the
            // number becomes the selection, and the loop stops there.
            final List<PaymentMethodDisplayInfo> availableCCPaymentMethods = findAvailablePaymentMethods();
            for (PaymentMethodDisplayInfo displayInfo : availableCCPaymentMethods) {
                if (((CreditCardPaymentMethod) displayInfo.mPaymentMethod).cardMatchOnFirstDigit(cardNumber)) {
                    // card supported
                    cardNumberValid = true;
                    selectedDisplayInfo = displayInfo;

                    showCardPreview(selectedDisplayInfo, true);
                    validateSecurityCode();
                    break;
                }
            }

            // Returns early, so the cardholder name is neither checked nor flagged when the number
            // matches no supported type.
            if (!cardNumberValid) {
                if (StringUtils.isBlank(cardNumber)) {
                    cardView.setErrorOnCardNumber(resources.getString(R.string.Required));
                } else {
                    cardView.setErrorOnCardNumber(buildUnsupportedCardMessage());
                }

                selectedDisplayInfo = null;
                showCardPreview(null, false);
                return false;
            }
        } else {
            // A blank number with errors suppressed clears the type, and validateSecurityCode then
            // clears any security-code error because no type is set.
            selectedDisplayInfo = null;

            validateSecurityCode();
            showCardPreview(null, false);
        }

        String cardholdersName = cardView.getCardHoldersName();
        if (!StringUtils.isBlank(cardholdersName) || displayErrors) {
            if (PaymentCardUtils.isNonEmpty(cardholdersName)) {
                cardView.setErrorOnCardHoldersName(null);
            } else {
                cardView.setErrorOnCardHoldersName(resources.getString(R.string.Required));
            }
        }

        // The result re-reads every field; expiry and security code are tested here without
        // setting their error messages.
        return PaymentCardUtils.isNonEmpty(cardView.getCardHoldersName())
               && PaymentCardUtils.isCardNumberValid(cardView.getCardNumber(), selectedDisplayInfo)
               && PaymentCardUtils.isValidExpiryDate(cardView.getExpirationDate())
               && PaymentCardUtils.isSecurityCodeValid(cardView.getSecurityCode(), selectedDisplayInfo);
    }

    /**
     * displayInfo is dereferenced only when visible is true, so callers pass null only together
     * with false.
     */
    private void showCardPreview(PaymentMethodDisplayInfo displayInfo, boolean visible) {
        if (visible) {
            cardView.setCardPreviewVisibility(View.VISIBLE);
            cardView.setCardPreviewResource(displayInfo.mCardDrawableResource);
        } else {
            cardView.setCardPreviewVisibility(View.GONE);
            cardView.setCardPreviewDrawable(null);
        }
    }

    /**
     * Builds the date input validations to the field
     */
    public void applyExpirationFilters() {
        // DateKeyListener limits which characters can be typed, the length cap of 7 fits
        // "MM/YYYY", and ExpirationDateFilter rejects edits that break the allowed shape.
        cardView.setFiltersOnExpirationDate(new InputFilter[] {
                new DateKeyListener(),
                new InputFilter.LengthFilter(7),
                new ExpirationDateFilter()
        });
    }

    /**
     * Builds validations to the card security code type of field
     */
    public void applySecurityCodeFilters() {
        // Caps input at 4 characters, the longest code length the label logic handles; the exact
        // length is checked per card type elsewhere.
        cardView.setFiltersOnSecurityCode(new InputFilter[] {new InputFilter.LengthFilter(4)});
    }

    /**
     * Custom expiration credit card date matching
     */
    protected class ExpirationDateFilter implements InputFilter {
        private Pattern pattern;

        public ExpirationDateFilter() {
            // Accepts one or two digits followed by an optional - or / and up to four more digits,
            // or else up to six bare digits; the empty string matches, so clearing the field is
            // allowed. E.g. "12/2025", "1-" and "032025" pass, while "123/4" fails.
            pattern = Pattern.compile("[0-9]{1,2}+(([-/][0-9]{0,4})?)|[0-9]{0,6}");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String currentText = dest.toString();
            // Builds the text the edit would produce by splicing the inserted range into the
            // replaced span, so pastes and edits in the middle of the text are checked as a whole.
            String newText =
                    currentText.substring(0, dstart) + source.subSequence(start, end) + currentText.substring(dend);
            Matcher matcher = pattern.matcher(newText);

            // Returning "" drops the edit; returning null keeps the source as given.
            if (!matcher.matches()) {
                return "";
            } else {
                return null;
            }
        }
    }

    // Return only credit card providers that the api supports
    private List<PaymentMethodDisplayInfo> findAvailablePaymentMethods() {
        List<PaymentMethodDisplayInfo> supportedPaymentMethods = new ArrayList<>();

        // Keeps configuration order, so the first-digit matching in validateFields tries types in
        // this order.
        for (PaymentMethodDisplayInfo displayInfo : settings.getPaymentMethodDisplayInfos()) {
            // ignore non credit card payment methods
            if (PaymentMethodRepository.getInstance().isNonCreditCard(displayInfo.mPaymentMethod)) {
                continue;
            }

            String apiPaymentMethodKey = displayInfo.mApiString;
            // Display infos with no API key are left out.
            if (apiPaymentMethodKey != null) {
                // validate with api supported method
                for (PaymentMethod paymentMethodFromApi : paymentMethods) {
                    if (apiPaymentMethodKey.equals(paymentMethodFromApi.getName())) {
                        // add only if supported by the api
                        supportedPaymentMethods.add(displayInfo);
                        // The break adds each display info at most once, even if the API lists its
                        // name twice.
                        break;
                    }
                }
            }
        }

        return supportedPaymentMethods;
    }

    // Builds the message based off the supported credit card types in the settings
    private String buildUnsupportedCardMessage() {
        // Names are resolved from each supported type's display string resource, in configuration
        // order.
        List<String> paymentTypeNames = new ArrayList<>();
        for (PaymentMethodDisplayInfo displayInfo : findAvailablePaymentMethods()) {
            paymentTypeNames.add(resources.getString(displayInfo.mDisplayStringResource));
        }

        // With no supported types the message falls back to the Invalid string.
        if (paymentTypeNames.isEmpty()) {
            return resources.getString(R.string.Invalid);
        }

        String[] temp = new String[paymentTypeNames.size()];
        temp = paymentTypeNames.toArray(temp);
        // All names except the last are joined with the Comma resource and a space, then the Or
        // resource joins the last one: names A, B, C give "A, B or C" in those resources' text,
        // two give "A or B", and one gives just "A".
        String[] paymentTypes = Arrays.copyOf(temp, temp.length - 1);
        String commaSeparatedPaymentTypes = paymentTypes.length == 0 ? paymentTypeNames.get(0)
                                            : TextUtils.join(resources.getString(R.string.Comma) + " ", paymentTypes)
                                            + " " + resources.getString(R.string.Or) + " "
                                            + paymentTypeNames.get(paymentTypeNames.size() - 1);

        // The singular template is used for exactly one type; String.format fills its first
        // placeholder with the joined list.
        String messageTemplate = paymentTypeNames.size() == 1 ? resources.getString(
                R.string.CreditCardDialogCardNumberDynamicErrorSingular)
                : resources.getString(R.string.CreditCardDialogCardNumberDynamicErrorPlural);

        return String.format(messageTemplate, commaSeparatedPaymentTypes);
    }
}
