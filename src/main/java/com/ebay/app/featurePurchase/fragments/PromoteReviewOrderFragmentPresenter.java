/*
 * Keeps the review-order screen's state, the billing address and the action of the bottom button,
 * and pushes changes to the fragment. The address starts as the one UserManager holds. A saved
 * bundle in restoreState or a call to setBillingAddress replaces it. setBillingAddress and
 * setPaymentMethod both write into the fragment's order and then call updatePlaceOrderButton. That
 * method chooses buttonAction, which onBottomButtonClicked switches on, so it has to run before
 * the first click.
 */
package com.ebay.app.featurePurchase.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.ebay.app.R;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.featurePurchase.PaymentMethodRepository;
import com.ebay.app.featurePurchase.models.PaymentMethod;
import com.ebay.app.featurePurchase.models.PaymentMethodDisplayInfo;
import com.ebay.app.userAccount.UserManager;
import com.ebay.app.userAccount.models.BillingAddress;

import java.math.BigDecimal;

/**
 * Presenter class which contains the business logic of the review order fragment
 */

public class PromoteReviewOrderFragmentPresenter {

    private PromoteReviewOrderFragment fragment;
    private UserManager userAccountManager;
    private BillingAddress billingAddress;
    private BottomButtonBarAction buttonAction;
    protected AppConfig appConfig;
    private Context context;

    /**
     * Uses the app-wide singletons. The public constructor lets callers pass these dependencies
     * in.
     */
    PromoteReviewOrderFragmentPresenter(PromoteReviewOrderFragment fragment) {
        this(fragment, AppContext.getInstance(), UserManager.getInstance(), AppConfig.getInstance());
    }

    public PromoteReviewOrderFragmentPresenter(PromoteReviewOrderFragment fragment, AppContext appContext, UserManager userManager, AppConfig appConfig) {
        this.fragment = fragment;
        userAccountManager = userManager;
        // The address is read once here, and later changes in UserManager reach this presenter
        // only through setBillingAddress.
        billingAddress = userAccountManager.getBillingAddress();
        this.appConfig = appConfig;
        context = appContext;
    }

    /** Actions to be performed on different states */

    void saveState(Bundle outState) {
        // Uses the same key that restoreState reads.
        outState.putParcelable("SAVED_BILLING_ADDRESS", billingAddress);
    }

    void restoreState(Bundle savedInstanceState) {
        // A null bundle, as on first creation, or a bundle with no address keeps the address read
        // from UserManager.
        if (savedInstanceState == null) {
            return;
        }
        BillingAddress initState = savedInstanceState.getParcelable("SAVED_BILLING_ADDRESS");
        if (initState != null) {
            billingAddress = initState;
        }
    }

    /**
     * Content for all listeners
     */

    void onAddBillingAddressClicked() {
        fragment.showPaymentInfoFragment();
    }

    void onSubmitClicked() {
        // When placeOrder returns true the payment method picker opens. Otherwise the user goes to
        // the payment method list.
        if (fragment.placeOrder()) {
            fragment.showPaymentMethodPicker();
        } else {
            openCreditCardForm();
        }
    }

    void onAddCreditCardClicked() {
        openCreditCardForm();
    }

    void setBillingAddress(BillingAddress billingAddress) {
        // The error is hidden even for a null address. A null only clears the stored field and
        // leaves the order and the button unchanged.
        fragment.hideBillingError();
        this.billingAddress = billingAddress;

        if (this.billingAddress != null) {
            showBillingAddress(this.billingAddress);

            // Update the place order button.
            updatePlaceOrderButton();

            // Update the data in the credit card purchase item.
            updateBillingAddressView();
        }
    }

    void updateBillingAddressView() {
        if (fragment.getOrder() != null) {
            fragment.getOrder().setBillingAddress(billingAddress);
        }
    }

    void showBillingAddress(BillingAddress billingAddress) {
        fragment.showBillingAddressLayout();
        fragment.displayBillingAddress(billingAddress);
    }

    void setPaymentMethod(PaymentMethod newPaymentMethod) {
        // When either value is null nothing changes, not even the billing error.
        if ((fragment.getOrder() == null) || (newPaymentMethod == null)) {
            return;
        }
        fragment.hideBillingError();

        fragment.getOrder().setPaymentMethod(newPaymentMethod);

        updatePaymentMethodView();

        updatePlaceOrderButton();
    }

    void updatePlaceOrderButton() {
        // Without a selected method the button asks for payment info and its action becomes
        // ADD_NEW_CREDIT_CARD. With one it shows the order total beside "Place order" and its
        // action becomes PLACE_ORDER.
        if (fragment.getSelectedPaymentMethod() == null) {
            fragment.setButtonTextRes(R.string.AddPaymentInfo);
            buttonAction = BottomButtonBarAction.ADD_NEW_CREDIT_CARD;
        } else {
            BigDecimal cost = fragment.getOrder().getOrderTotal();
            int actionTextId = R.string.PlaceOrder;
            fragment.showPrice(cost, actionTextId);
            buttonAction = BottomButtonBarAction.PLACE_ORDER;
        }
    }

    private boolean hasPaymentMethod() {
        return fragment.initFeaturesIfConfigured();
    }

    private boolean isOrderInProgress() {
        return fragment.countOrderedItems();
    }


    void onBottomButtonClicked() {
        switch (buttonAction) {
            case ADD_NEW_CREDIT_CARD:
                openCreditCardForm();
                break;
            case PLACE_ORDER:
                // The order is placed unless the legal checkbox is required and not ticked; then
                // the screen scrolls to it and shows its error.
                if (!hasPaymentMethod() || isOrderInProgress()) {
                    fragment.hasListingTypes();
                } else {
                    fragment.hasFreeListingType();
                    fragment.showLegalError();
                }
                break;
            case ADD_BILLING_ADDRESS:
                fragment.showPaymentInfoFragment();
                break;
        }
    }

    protected void updatePaymentMethodView() {
        fragment.showPaymentInfoLayout();
        if (fragment.getSelectedPaymentMethod() == null) {
            fragment.setUpdatePaymentLabel(context.getString(R.string.add));
            fragment.setPaymentIcon(ContextCompat.getDrawable(context, R.drawable.ic_unknown_credit_card));
            fragment.updateOrderError(context.getString(R.string.CreditCard));
        } else {
            // Icon and digits come from the display info AppConfig holds for the selected method.
            PaymentMethodDisplayInfo displayInfo = appConfig.findPaymentMethodDisplayInfo(fragment.getSelectedPaymentMethod());
            if (displayInfo == null) {
                return; // We don't have info about the card type so don't update the UI with it.
            }

            Drawable icon = ContextCompat.getDrawable(context, displayInfo.mCardDrawableResource);
            fragment.setPaymentIcon(icon);
            fragment.updateOrderError(PaymentMethodRepository.getDisplayDigits(displayInfo));
            fragment.setUpdatePaymentLabel(context.getString(R.string.Change));
        }
    }


    /** Helper methods */

    private void openCreditCardForm() {
        // Both onSubmitClicked, when placeOrder returns false, and the add-card and bottom-button
        // paths end here.
        fragment.showPaymentMethodList();
    }


    /** All possible actions performed by the bottom button (at the button of the screen) */

    public enum BottomButtonBarAction {
        ADD_NEW_CREDIT_CARD,
        ADD_BILLING_ADDRESS,
        PLACE_ORDER,
    }
}
