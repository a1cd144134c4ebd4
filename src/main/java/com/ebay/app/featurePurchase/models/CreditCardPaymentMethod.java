/*
 * Subclasses supply the rules of one card type: the number check, prefix match, display form and
 * lengths. This base keeps the entered details as strings together with a save flag. setCardInfo
 * replaces all four details at once, while the save flag is set on its own.
 */
package com.ebay.app.featurePurchase.models;

/**
 * A card payment: the card rules of one card type, and the card the user typed in.
 */
public abstract class CreditCardPaymentMethod extends PaymentMethod {

    private String mCardHoldersName;
    private String mCardNumber;
    private String mExpirationDate;
    private String mSecurityCode;
    /**
     * False until setSaveCard is called, and setCardInfo leaves it unchanged.
     */
    private boolean mSaveCard;

    public abstract boolean isCardValid(String number);

    public abstract boolean cardMatchOnFirstDigit(String firstDigits);

    public abstract String getCardNumberDisplayString(String cardNumber);

    public abstract String getCardTypeName();

    public abstract int getMaxCardNumberLength();

    public abstract int getSecurityCodeLength();

    public void setCardInfo(String cardHoldersName, String cardNumber, String expirationDate, String securityCode) {
        mCardHoldersName = cardHoldersName;
        mCardNumber = cardNumber;
        mExpirationDate = expirationDate;
        mSecurityCode = securityCode;
    }

    public String getCardNumber() {
        return mCardNumber;
    }

    public boolean getSaveCard() {
        return mSaveCard;
    }

    public void setSaveCard(boolean saveCard) {
        mSaveCard = saveCard;
    }
}
