/*
 * Shows the order review step of a feature purchase. It lists the ordered features, lets the user
 * pick a payment method and billing address, and may require a legal checkbox before the order can
 * be placed. Button state, the payment view and the billing address are mostly handled by
 * PromoteReviewOrderFragmentPresenter, which calls back into the public and protected view methods
 * here. Payment methods arrive asynchronously through the PaymentMethodsListener registered in
 * onResume. Selection, billing and order results arrive as sticky EventBus events that are removed
 * once handled. The order, the chosen payment method and the available methods are inherited
 * state, and onResume can submit the order at once when an activity result asked for it.
 */
package com.ebay.app.featurePurchase.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.ebay.app.R;
import com.ebay.app.common.analytics.AnalyticsTracker;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.fragments.dialogs.BaseDialogFragment;
import com.ebay.app.common.fragments.dialogs.ConfirmationDialog;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.networking.api.ApiErrorCode;
import com.ebay.app.common.utils.ToastUtils;
import com.ebay.app.featurePurchase.FeaturePurchaseEvents;
import com.ebay.app.featurePurchase.PaymentMethodRepository;
import com.ebay.app.featurePurchase.adapters.FeaturePurchaseAdapter;
import com.ebay.app.featurePurchase.events.BillingAddressChangedEvent;
import com.ebay.app.featurePurchase.events.OrderResultEvent;
import com.ebay.app.featurePurchase.events.OrderTotalEvent;
import com.ebay.app.featurePurchase.events.PaymentMethodSelectedEvent;
import com.ebay.app.featurePurchase.events.PaymentUpdatedEvent;
import com.ebay.app.featurePurchase.events.TrackingEvent;
import com.ebay.app.featurePurchase.fragments.dialogs.PaymentMethodListDialog;
import com.ebay.app.featurePurchase.fragments.dialogs.PaymentMethodPickerDialog;
import com.ebay.app.featurePurchase.models.PaymentMethod;
import com.ebay.app.featurePurchase.models.PurchasableFeature;
import com.ebay.app.featurePurchase.models.PurchasableItemOrder;
import com.ebay.app.featurePurchase.views.PromoCodeView;
import com.ebay.app.myAds.activities.MyAdsActivity;
import com.ebay.app.myAds.repositories.MyAdsRepository;
import com.ebay.app.postAd.activities.PostActivity;
import com.ebay.app.userAccount.models.BillingAddress;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the callback target for confirmation dialogs (onClick), the payment method picker
 * (onPaymentMethodSelected, onAddCreditCardClicked) and the payment method repository
 * (onPaymentMethodsLoaded).
 */
public class PromoteReviewOrderFragment extends PromoteFragment implements BaseDialogFragment.DialogCallback,
        FeaturePurchaseEvents.PurchaseEventListener, PaymentMethodPickerDialog.FeatureSelectionCallback, PaymentMethodRepository.PaymentMethodsListener {
    //UI
    private PromoCodeView promoCodeView;
    /**
     * Gates resumeProgressBarStates. It is set true in each onResume and false when a payment
     * method comes back for request code 12, and callers can also set it through
     * setProgressResumable.
     */
    private boolean progressResumable = false;
    private View legalContainer;
    private TextView legalErrorText;
    private CheckBox legalCheckBox;
    private TextView legalText;
    /**
     * Set true once an ordered feature's name matches the configured legal string; onStart reads
     * it to decide whether checkbox changes are observed.
     */
    private boolean legalRequired;
    /**
     * Subscription to legal checkbox changes; it is created in onStart only when legalRequired is
     * true and disposed in onStop.
     */
    private Disposable clickSubscription;

    /**
     * Created lazily by createPresenter; the null check there keeps it to a single instance even
     * though both onCreate and onCreateView call it.
     */
    private PromoteReviewOrderFragmentPresenter presenter;

    private TextView chosenPaymentText;
    private RelativeLayout paymentInfoLayout;
    private RelativeLayout billingAddressLayout;
    private TextView updateBillingAddressView;
    private TextView updatePaymentMethodView;
    private TextView billingAddressErrorView;
    private TextView billingAddressLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPresenter();
        // Restoring right after creation puts saved presenter state in place before onCreateView
        // and onResume ask the presenter to update views.
        presenter.restoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        trackPageView();

        promoCodeView = (PromoCodeView) rootView.findViewById(R.id.promote_promotion_code_holder);
        promoteLayout.setVisibility(View.VISIBLE);

        legalContainer = rootView.findViewById(R.id.promote_feature_legal_container);
        legalErrorText = (TextView) rootView.findViewById(R.id.promote_feature_legal_error);
        legalCheckBox = (CheckBox) rootView.findViewById(R.id.promote_feature_legal_checkbox);
        legalText  = (TextView) rootView.findViewById(R.id.promote_feature_legal_text);
        // Must run after the legal views are looked up, because a match writes to legalCheckBox,
        // legalText and legalContainer.
        updateLegalCheckbox();

        createPresenter();

        return rootView;
    }

    /**
     * Scans every feature of every ordered ad for one whose name equals the string from
     * getNullString. The first match sets legalRequired, tints the checkbox, fills the legal text
     * from the resource id returned by getZeroInt, shows the container and returns. When that
     * string is null or empty, or there is no order, the section is hidden and not required. When
     * there is a string and an order but no match, neither legalRequired nor the container
     * visibility is changed here.
     */
    private void updateLegalCheckbox() {
        String legalString = AppConfig.getInstance().getNullString();

        if(legalString != null && !legalString.isEmpty() && order != null) {
            Set<String> orderedForIds = order.getOrderedAdIds();

            if(orderedForIds != null && !orderedForIds.isEmpty()) {
                for (String adId:orderedForIds) {
                    List<PurchasableFeature> orderedFeatures = order.getOrderedFeaturesForAd(adId);
                    if(orderedFeatures!=null && !orderedFeatures.isEmpty()) {
                        for(PurchasableFeature feature: orderedFeatures) {
                            if(feature != null && TextUtils.equals(feature.getName(), legalString)) {
                                legalRequired = true;
                                Drawable drawable = CompoundButtonCompat.getButtonDrawable(legalCheckBox);

                                if (drawable != null) {
                                    // mutate gives this checkbox its own drawable state, so the
                                    // tint applied below does not spread to other views that share
                                    // the drawable.
                                    drawable.mutate();
                                } else {
                                    // Without a button drawable, the checkbox gets the app's check
                                    // box icon, mutated for the same reason.
                                    drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_check_box_24dp).mutate();
                                }
                                legalCheckBox.setButtonDrawable(drawable);
                                CompoundButtonCompat.setButtonTintList(legalCheckBox, ContextCompat.getColorStateList(getActivity(), R.color.accent_primary_control_selector));
                                Integer legalTextResource = AppConfig.getInstance().getZeroInt();
                                ToastUtils.setText(getString(legalTextResource), legalText);
                                legalContainer.setVisibility(View.VISIBLE);
                                return;
                            }
                        }
                    }
                }
            }
        } else {
            legalRequired = false;
            legalContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Reports only whether the legal checkbox is ticked; the order's items are not consulted.
     */
    public boolean countOrderedItems() {
        return legalCheckBox.isChecked();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (initFeaturesIfConfigured()) {
            // Each checked change only asks the presenter to re-evaluate the place order button.
            // legalRequired is already settled by onCreateView, which runs before onStart.
            clickSubscription = com.jakewharton.rxbinding2.widget.RxCompoundButton.checkedChanges(legalCheckBox)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) {
                            onChecked((Boolean) o);
                        }

                        public void onChecked(Boolean value) {
                            presenter.updatePlaceOrderButton();
                        }
                    });
        }
    }

    @Override
    public void onStop() {
        // The subscription is null when legalRequired was false at onStart, because nothing was
        // subscribed then.
        if (clickSubscription != null) {
            clickSubscription.dispose();
        }
        super.onStop();
    }

    /**
     * Returns legalRequired unchanged, so onStart subscribes to the checkbox only when the legal
     * section is required.
     */
    public boolean initFeaturesIfConfigured() {
        return legalRequired;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Presenter state goes into the same bundle that onCreate later passes to restoreState.
        presenter.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected FeaturePurchaseAdapter createAdapter() {
        // Built once and reused; the event handlers call createAdapter only to reach this
        // instance.
        if (adapter == null) {
            adapter = new FeaturePurchaseAdapter(this, order, getDisplayType(), getActivationMode(), false, isNewAd);
        }
        return adapter;
    }

    @Override
    public void onPause() {
        // The cast selects the PaymentMethodsListener overload, matching the one added in
        // onResume, so loading callbacks stop while paused. The EventBus unregister below stops
        // event delivery until the next onResume.
        getFeatureManager().removeListener((PaymentMethodRepository.PaymentMethodsListener) this);
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the checkout button label before the bar is refreshed below.
        checkOutLabelRes = R.string.PlaceOrder;
        updateActionBarTitle();

        // Added before refreshPaymentMethods below, so the asynchronous result reaches
        // onPaymentMethodsLoaded.
        getFeatureManager().addListener((PaymentMethodRepository.PaymentMethodsListener) this);
        progressResumable = true;

        // A stored result is handled only when its UUID matches this order: type 1 is success and
        // type 2 is an error. A result for any other order is removed so it cannot be replayed
        // later, while a matching one is left in place here.
        OrderResultEvent stickyEvent = EventBus.getDefault().getStickyEvent(OrderResultEvent.class);
        if (stickyEvent != null && stickyEvent.getUuid().equals(order.getUUID())) {
            if (stickyEvent.getType() == 1) {
                onPaymentSuccess(stickyEvent.getData());
            } else if (stickyEvent.getType() == 2) {
                onPaymentError(stickyEvent.getMessage());
            }
        } else {
            EventBus.getDefault().removeStickyEvent(OrderResultEvent.class);
        }

        // On the first visit, methods are requested and onPaymentMethodsLoaded finishes setup.
        // Otherwise, if onActivityResult stored a payment method with the asap flag, the order is
        // submitted at once; if not, the total and UI are refreshed from the existing order.
        if (availablePaymentMethods == null) {
            getFeatureManager().refreshPaymentMethods(getFirstAd());
        } else {
            if (order.shouldPlaceOrderAsap() && order.getPaymentMethod() != null) {
                submitOrder();
            } else {
                total = order.getOrderTotal();
                refreshUi();
            }
        }

        // Registering last means sticky selection, payment and billing events are delivered only
        // after the payment state above is settled.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void resumeProgressBarStates() {
        // Progress bar state is restored only while progressResumable is true.
        if (progressResumable) {
            super.resumeProgressBarStates();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TrackingEvent event) {
        // The page from the tracking event is shown in the bottom bar, and the adapter is redrawn
        // so its rows match.
        updateBottomBar(event.getPage(), getButtonTextRes());
        createAdapter().notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderTotalEvent event) {
        // Uses the stored total field, not a value taken from the event.
        updateBottomBar(total, getButtonTextRes());
        createAdapter().notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(PaymentMethodSelectedEvent event) {
        // A null method leaves the selection alone, but the sticky event is still removed so it is
        // not delivered again on the next register.
        PaymentMethod paymentMethod = event.getPaymentMethod();
        if (paymentMethod != null) {
            chosenPaymentMethod = paymentMethod;
            presenter.setPaymentMethod(paymentMethod);
        }
        EventBus.getDefault().removeStickyEvent(PaymentMethodSelectedEvent.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(PaymentUpdatedEvent event) {
        // The event is consumed only while the fragment is attached; otherwise it stays sticky for
        // a later registration.
        if (isAdded() && getActivity() != null) {
            presenter.updatePlaceOrderButton();
            EventBus.getDefault().removeStickyEvent(PaymentUpdatedEvent.class);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(BillingAddressChangedEvent event) {
        // Removing the sticky event stops the same address from being applied again at each
        // register in onResume.
        presenter.setBillingAddress(event.getBillingAddress());
        EventBus.getDefault().removeStickyEvent(BillingAddressChangedEvent.class);
    }

    @Override
    protected void updateSelectedFeatures() {
        // Rebinds the promo code view to the current order and payment strategy whenever the
        // selected features change.
        promoCodeView.bind(order, getPaymentStrategy(), this);
    }

    private void createPresenter() {
        if (presenter == null) {
            presenter = new PromoteReviewOrderFragmentPresenter(this);
        }
    }

    @Override
    protected void showFeatures() {
        // Inflate the payment methods view
        View inflatableView = rootView.findViewById(R.id.promote_payment_methods_container);
        // The stub is inflated only while the container is still a ViewStub. After inflation the
        // stub leaves the hierarchy, so later calls go straight to the presenter and the payment
        // views are bound once. The instanceof test also rejects null.
        if (inflatableView != null && inflatableView instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) inflatableView;
            viewStub.setOnInflateListener((stub, inflated) -> { onPaymentInflated(stub, inflated); });
            viewStub.inflate();
        }
        // Runs after binding, so the presenter can write into the payment views.
        presenter.updatePaymentMethodView();

        updateFeatureCount();
    }

    private void onPaymentInflated(ViewStub stub, View inflated) {
        bindPaymentViews(inflated);
    }

    /**
     * The parameter shadows the inherited rootView, so every lookup here searches only the
     * inflated payment layout.
     */
    private void bindPaymentViews(View rootView) {
        chosenPaymentText = (TextView) rootView.findViewById(R.id.chosen_payment_text);
        paymentInfoLayout = (RelativeLayout) rootView.findViewById(R.id.payment_info_layout);
        billingAddressLayout = (RelativeLayout) rootView.findViewById(R.id.billingAddressLayout);
        // The billing address stays hidden until showBillingAddressLayout is called.
        billingAddressLayout.setVisibility(View.GONE);
        billingAddressLabel = (TextView) rootView.findViewById(R.id.billingAddressLabel);

        updateBillingAddressView = (TextView) rootView.findViewById(R.id.updateBillingAddress);
        updateBillingAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onAddBillingAddressClicked();
            }
        });
        updatePaymentMethodView = (TextView) rootView.findViewById(R.id.updatePaymentMethod);

        // The change payment label calls the presenter's onSubmitClicked, the same call the
        // payment info missing dialog makes on its positive button.
        View.OnClickListener updatePaymentListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onSubmitClicked();
            }
        };

        updatePaymentMethodView.setOnClickListener(updatePaymentListener);
        billingAddressErrorView = (TextView) rootView.findViewById(R.id.billingAddressErrorMsg);
    }

    /**
     * Returns true when the saved card filter leaves at least one method; callers check
     * availablePaymentMethods for null first.
     */
    private boolean hasPaymentMethods() {
        List<PaymentMethod> cards = getFeatureManager().filterSavedCards(availablePaymentMethods);
        if (cards.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    protected void updateFeatureCount() {
        presenter.updatePlaceOrderButton();
        // Each call replaces the bottom bar's listener, so repeated calls still leave a single
        // handler that forwards to the presenter.
        buttonBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onBottomButtonClicked();
            }
        });
    }

    /**
     * Scrolls the scroll view so the top of the legal checkbox meets its top edge, keeping the
     * horizontal scroll unchanged.
     */
    public void hasFreeListingType() {
        View focusedChild = legalCheckBox;
        int scrollY = computeOffsetTop(focusedChild, scrollView);
        scrollView.smoothScrollTo(scrollView.getScrollX(), scrollY);
    }

    /**
     * Adds each view's top offset up the parent chain, stopping when the parent is the ancestor.
     * Example: a checkbox at top 24, inside a container at top 400, inside a content view at top 0
     * whose parent is the scroll view, gives 424. If the ancestor is never reached, the sum
     * continues until a parent is not a View.
     */
    private int computeOffsetTop(View child, View ancestor) {
        int scrollY = child.getTop();

        ViewParent parent = child.getParent();
        if (parent != ancestor && parent instanceof View) {
            scrollY += computeOffsetTop((View)parent, ancestor);
        }

        return scrollY;
    }

    @Override
    protected void updateFooter() {
        // Footer refresh only asks the presenter to update the billing address view.
        presenter.updateBillingAddressView();
    }

    void hasListingTypes() {
        // Any method other than a credit card submits at once. A credit card first shows a
        // "confirmPlaceOrder" dialog, and its positive button submits in onClick.
        if (!PaymentMethodRepository.getInstance().isCreditCard(chosenPaymentMethod)) {
            submitOrder();
        } else {
            // The message includes the formatted price, and Cancel returns through onClick without
            // submitting or changing state.
            ConfirmationDialog.DialogBuilder builder = new ConfirmationDialog.DialogBuilder("confirmPlaceOrder")
                    .setTitle(getString(getButtonTextRes()))
                    .setMessage(getString(R.string.ConfirmPlaceOrderCreditCard, getFormattedPrice()))
                    .setPositiveButton(getString(R.string.OK))
                    .setPositiveTarget(this.getClass())
                    .setNegativeButton(getString(R.string.Cancel))
                    .setNegativeTarget(this.getClass());
            builder.build().show(getActivity(), getFragmentManager());
        }
    }

    @Override
    public void onClick(String tag, int which, Bundle arguments) {
        // Dispatches dialog results by tag; any tag not handled here goes to the superclass.
        switch (tag) {
            case "DIALOG_PAYMENT_INFO_MISSING":
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    presenter.onSubmitClicked();
                } else {
                    presenter.updatePlaceOrderButton();
                }
                break;
            case "confirmPlaceOrder":
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    submitOrder();
                }
                break;
            // Positive opens My Ads, flagged for bump up confirmation when the order is a repost;
            // negative opens posting. Any button then finishes the screen.
            case "orderComplete":
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Bundle args = new Bundle();
                    if (order.isRepost()) {
                        args.putBoolean("bump_up_confirmation", true);
                    }
                    gotoLoginActivity(MyAdsActivity.class, args);
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    gotoActivity(PostActivity.class);
                }
                finish();
                break;
            // After a payment error, the selection is reset and the asap flag is cleared by
            // updatePaymentSelection, so onResume will not resubmit.
            case "paymentError":
                updatePaymentSelection();
                refreshUi();
                break;
            case "noAvailablePaymentMethods":
                finish();
                break;
            case "errorDialog":
                // The error code is stored as an ApiErrorCode ordinal, and a missing entry
                // defaults to NO_ERROR. Only a network failure leads to My Ads.
                int errorCode = arguments.getInt("errorCode", ApiErrorCode.NO_ERROR.ordinal());
                if (ApiErrorCode.values()[errorCode] == ApiErrorCode.NETWORK_FAILURE_ERROR) {
                    redirectToMyAds();
                }
                break;
            default:
                super.onClick(tag, which, arguments);
        }
    }

    /**
     * Cancels checkout: an analytics cancel event is sent first when activation payment is needed,
     * then the inherited cancel runs and the promo code view is cleared.
     */
    public void isRepostOfExpiredAd() {
        if (needsActivationPayment()) {
            removeOrderedAds();
        }
        onCheckoutCancelled();
        promoCodeView.reset();
    }

    /**
     * Returns whether the available methods include a credit card; it is the condition for falling
     * back to PayPal Express Checkout.
     */
    boolean placeOrder() {
        return PaymentMethodRepository.getInstance().hasCreditCard(availablePaymentMethods);
    }

    @Override
    public void onPaymentMethodsLoaded(List<PaymentMethod> paymentMethods) {
        availablePaymentMethods = paymentMethods;
        if (availablePaymentMethods.size() == 0) {
            showNoPaymentMethodsError();
            return;
        }
        // Pre-select a payment method
        PaymentMethod selectedPayment = getFeatureManager().findLatestSavedCard(availablePaymentMethods);
        if (selectedPayment != null) {
            chosenPaymentMethod = selectedPayment;
        } else if (placeOrder()) {
            chosenPaymentMethod = getFeatureManager().getPayPalExpressCheckout();
        }
        order.setPaymentMethod(chosenPaymentMethod);

        updateFeatureCount();
        total = order.getOrderTotal();
        refreshUi();
    }

    private void showNoPaymentMethodsError() {
        showErrorDialog(null, "noAvailablePaymentMethods", getString(R.string.NoPaymentMethodsAvailable), null);
    }

    /**
     * Looks up the order's first ad in MyAdsRepository; getCurrencyCode uses the result without a
     * null check, so the ad must be present there.
     */
    private Ad getFirstAd() {
        return MyAdsRepository.getInstance().getAd(order.getFirstAdId());
    }

    @Override
    protected String getCurrencyCode() {
        return getFirstAd().getCurrencyCode();
    }

    @Override
    protected String getTitle() {
        return "OrderReview";
    }

    /**
     * Uses the same page name that getTitle returns.
     */
    private void trackPageView() {
        trackPageEvent("OrderReview", (String) null);
    }

    /**
     * Follows the same preference as onPaymentMethodsLoaded, except that with neither option the
     * selection is cleared to null. Clearing shouldPlaceOrderAsap stops onResume from submitting
     * automatically.
     */
    private void updatePaymentSelection() {
        if (availablePaymentMethods != null && hasPaymentMethods()) {
            chosenPaymentMethod = getFeatureManager().findLatestSavedCard(availablePaymentMethods);
        } else if (placeOrder()) {
            chosenPaymentMethod = getFeatureManager().getPayPalExpressCheckout();
        } else {
            chosenPaymentMethod = null;
        }

        if (order != null) {
            order.setShouldPlaceOrderAsap(false);
            order.setPaymentMethod(chosenPaymentMethod);
        }
    }

    public void logEvent(String eventName, String buttonName) {
        getFeatureActivity().trackEvent(eventName, buttonName);
    }

    /**
     * The branches differ only in the analytics event: a single order attaches its ad, while a
     * multi-ad order sends just the page and event.
     */
    protected void removeOrderedAds() {
        if (order.isSingleOrder()) {
            new AnalyticsTracker().setAd(ad).setPageName("MyAdsMain").sendEvent("ActivateAdCancel");
        } else {
            new AnalyticsTracker().setPageName("MyAdsMain").sendEvent("ActivateAdCancel");
        }
    }

    @Override
    protected void onBottomBarVisibilityChanged(int visibility) {

    }

    @Override
    protected void refreshUi() {
        // The total is refreshed first, then the inherited UI refresh runs.
        refreshOrderTotal();
        super.refreshUi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 12 returns a chosen payment method and an asap flag. When both the order and the
        // method exist, they go into the order and progressResumable is switched off. The next
        // onResume then submits if the flag was set and methods are already loaded. Other requests
        // go to the superclass.
        if (requestCode == 12) {
            if (resultCode == Activity.RESULT_OK) {
                chosenPaymentMethod = data.getParcelableExtra("chosenPaymentMethod");
                if (order != null && chosenPaymentMethod != null) {
                    progressResumable = false;
                    order.setPaymentMethod(chosenPaymentMethod);
                    boolean isAsap = data.getBooleanExtra("placeOrderAsap", false);
                    order.setShouldPlaceOrderAsap(isAsap);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.OrderReview);
    }

    @Override
    public void onAddCreditCardClicked() {
        presenter.onAddCreditCardClicked();
    }

    @Override
    public void onPaymentMethodSelected(PaymentMethod paymentMethod) {
        // A picker choice updates the field and the order together, then the presenter redraws the
        // payment view.
        chosenPaymentMethod = paymentMethod;
        order.setPaymentMethod(chosenPaymentMethod);
        presenter.updatePaymentMethodView();
    }

    protected void showPaymentMethodPicker() {
        // The loaded list is passed through a raw ArrayList cast, so availablePaymentMethods must
        // be an ArrayList or null.
        PaymentMethodPickerDialog paymentMethodPickerDialog = new PaymentMethodPickerDialog(mContext, R.style.DialogSlideAnim, this, (ArrayList)availablePaymentMethods, chosenPaymentMethod);
        paymentMethodPickerDialog.show();
    }

    protected void showPaymentInfoFragment() {
        getFeatureActivity().pushToStack(new BillingAddressFragment());
    }

    protected void showPaymentMethodList() {
        PaymentMethodListDialog paymentMethodListDialog = new PaymentMethodListDialog(mContext, (ArrayList) availablePaymentMethods, R.style.DialogEnterFromRightAnim);
        paymentMethodListDialog.setCanceledOnTouchOutside(false);
        paymentMethodListDialog.show();
    }

    protected PurchasableItemOrder getOrder() {
        return order;
    }

    protected PaymentMethod getSelectedPaymentMethod() {
        return chosenPaymentMethod;
    }

    /**
     * Builds two lines, street and extra info, then city, state and zip, skipping empty parts.
     * Example: street 1 Main, no extra info, city Springfield, state IL, zip 62701 gives "1 Main "
     * and "Springfield IL 62701" joined by a newline. The newline is always appended, so the text
     * is never empty: the label gets it with a Change action whenever the label exists, and Add
     * appears only without the label. A null address changes nothing.
     */
    protected void displayBillingAddress(BillingAddress billingAddress) {
        if(billingAddress!=null) {
            StringBuilder str = new StringBuilder();
            if (!TextUtils.isEmpty(billingAddress.getStreet())) {
                str.append(billingAddress.getStreet());
                str.append(" ");
            }
            if (!TextUtils.isEmpty(billingAddress.getAdditionalDeliveryInfo())) {
                str.append(billingAddress.getAdditionalDeliveryInfo());
            }
            str.append("\n");
            if (!TextUtils.isEmpty(billingAddress.getCity())) {
                str.append(billingAddress.getCity());
                str.append(" ");
            }
            if (!TextUtils.isEmpty(billingAddress.getState())) {
                str.append(billingAddress.getState());
                str.append(" ");
            }
            if (!TextUtils.isEmpty(billingAddress.getZipCode())) {
                str.append(billingAddress.getZipCode());
            }
            String billingAddressStr = str.toString();
            if (updateBillingAddressView != null) {
                if (!TextUtils.isEmpty(billingAddressStr) && billingAddressLabel != null) {
                    billingAddressLabel.setText(billingAddressStr);
                    updateBillingAddressView.setText(getString(R.string.Change));
                } else {
                    updateBillingAddressView.setText(getString(R.string.add));
                }
            }
        }
    }

    /**
     * The payment views stay null until the stub is inflated in showFeatures, so these setters do
     * nothing before that.
     */
    public void showPaymentInfoLayout() {
        if(paymentInfoLayout != null) {
            paymentInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showBillingAddressLayout() {
        if(billingAddressLayout != null) {
            billingAddressLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setPaymentIcon(Drawable drawable) {
        if(chosenPaymentText != null) {
            chosenPaymentText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    public void updateOrderError(String text) {
        if(chosenPaymentText != null) {
            chosenPaymentText.setText(text);
        }
    }

    public void setUpdatePaymentLabel(String text) {
        if(updatePaymentMethodView != null) {
            updatePaymentMethodView.setText(text);
        }
    }

    public void hideBillingError() {
        if (billingAddressErrorView != null) {
            billingAddressErrorView.setVisibility(View.GONE);
        }

    }

    /**
     * Lets callers outside this class set the flag read by resumeProgressBarStates.
     */
    public void setProgressResumable(final boolean isResumable) {
        progressResumable = isResumable;
    }

    /**
     * legalErrorText is assigned in onCreateView, so these must not be called before it runs.
     */
    public void showLegalError() {
        legalErrorText.setVisibility(View.VISIBLE);
    }

    public void hideLegalError() {
        legalErrorText.setVisibility(View.GONE);
    }
}
