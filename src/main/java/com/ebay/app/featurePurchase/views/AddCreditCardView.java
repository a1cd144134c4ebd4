package com.ebay.app.featurePurchase.views;

import android.graphics.drawable.Drawable;
import android.text.InputFilter;

/**
 * The card entry form CreditCardPresenter drives: the card holder's name, card number, expiry
 * date and security code fields with their errors, the card type preview, the lock icon and the
 * save-card option.
 */
public interface AddCreditCardView {
    String getCardHoldersName();

    String getCardNumber();

    String getExpirationDate();

    String getSecurityCode();

    boolean isSaveCardChecked();

    void setCardNumberText(String cardNumber);

    void setExpirationDate(String expirationDate);

    void setErrorOnCardHoldersName(String error);

    void setErrorOnCardNumber(String error);

    void setErrorOnExpirationDate(String error);

    void setErrorOnSecurityCode(String error);

    void setFloatingLabelOnSecurityCode(String label);

    void setHintOnSecurityCode(String hint);

    void setFiltersOnExpirationDate(InputFilter[] filters);

    void setFiltersOnSecurityCode(InputFilter[] filters);

    void setCardPreviewVisibility(int visibility);

    void setCardPreviewResource(int drawableResource);

    void setCardPreviewDrawable(Drawable drawable);

    void setLockIconColorFilter(int color);

    void showSaveCardOption();

    void hideSaveCardOption();

    void setSaveCardEnabled(boolean enabled);

    void setSaveCardContainerVisibility(int visibility);

    void setSaveCardChecked(boolean checked);
}
