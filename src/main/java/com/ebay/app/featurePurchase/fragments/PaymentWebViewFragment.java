/*
 * Drives a PayPal checkout inside a WebView for a single-ad feature order and turns the page's
 * redirects into order steps. The WebView client checks each intercepted navigation for the
 * configured success or cancel URL. Rather than acting directly, it posts a sticky
 * PayPalWebViewStateEvent. The fragment's subscribers, registered only between onResume and
 * onPause, consume that event and apply the purchased features, reconcile the payment or cancel.
 * Those network calls report back by posting a sticky OrderCompletedEvent or OrderErrorEvent,
 * which leads to the success dialog, the post-complete screen or an error dialog, and because the
 * events are sticky a result that arrives while the fragment is paused is handled on the next
 * resume.
 */
package com.ebay.app.featurePurchase.fragments;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ebay.app.R;
import com.ebay.app.common.analytics.AnalyticsParams;
import com.ebay.app.common.analytics.AnalyticsTracker;
import com.ebay.app.common.apptentive.ApptentiveWrapper;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.fragments.WebViewFragment;
import com.ebay.app.common.fragments.dialogs.BaseDialogFragment;
import com.ebay.app.common.fragments.dialogs.ConfirmationDialog;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.network.ApiProxy;
import com.ebay.app.common.networking.NetworkUtils;
import com.ebay.app.common.networking.api.ApiCallback;
import com.ebay.app.common.networking.api.ApiErrorCode;
import com.ebay.app.common.networking.api.result.ApiErrorResult;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.common.utils.AppSettings;
import com.ebay.app.featurePurchase.FeatureMatcher;
import com.ebay.app.featurePurchase.PurchaseRequestMapper;
import com.ebay.app.featurePurchase.ReconcileRequestBuilder;
import com.ebay.app.featurePurchase.activities.FeaturePurchaseBaseActivity;
import com.ebay.app.featurePurchase.events.OrderCompletedEvent;
import com.ebay.app.featurePurchase.events.OrderErrorEvent;
import com.ebay.app.featurePurchase.events.PayPalWebViewStateEvent;
import com.ebay.app.featurePurchase.models.PurchasableFeature;
import com.ebay.app.featurePurchase.models.PurchasableItemOrder;
import com.ebay.app.featurePurchase.models.raw.RawApplyPurchasedFeaturesRequestBody;
import com.ebay.app.featurePurchase.models.raw.RawFeatureOrderResponse;
import com.ebay.app.featurePurchase.models.raw.RawReconcilePaymentRequest;
import com.ebay.app.featurePurchase.repositories.FeatureRepository;
import com.ebay.app.myAds.activities.MyAdsActivity;
import com.ebay.app.myAds.repositories.MyAdsRepository;
import com.ebay.app.postAd.activities.PostActivity;
import com.ebay.app.userAccount.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PaymentWebViewFragment extends WebViewFragment implements BaseDialogFragment.DialogCallback, BaseDialogFragment.DialogViewCallback {

    /**
     * Query flag added to intercepted URLs; when the URL has no query string, substring(1) drops
     * the ampersand, so "&m=1" becomes "?m=1".
     */
    private static final String PARAMETER_IS_MOBILE = "&m=1";

    /**
     * Bundle key under which the last order error text survives recreation, so failure analytics
     * sent later can still include it.
     */
    private static final String ERROR_DIALOG_MESSAGE = "errorDialogMessage";

    /**
     * The url you wish to load into the webview
     */
    public static final String EXTRA_URL = "WebViewFragment.url";

    /**
     * Read from the arguments or saved state under "feature_order"; onCreate dereferences it
     * without a null check, and most routing decisions (new or edited ad, activation fee, ad id)
     * are read from it.
     */
    private PurchasableItemOrder order;
    private String orderId;
    /**
     * When non-empty, the payment URL is opened with an HTTP POST of these bytes instead of a GET.
     */
    private String postData;
    /**
     * Filled from the "tx" query parameter of the success URL; sent as the order id in the apply
     * request only when the config selects PayPal transaction ids.
     */
    private String transactionId;
    /**
     * Last order error shown to the user; attached to failure analytics events and kept across
     * recreation.
     */
    private String errorMessage;
    /**
     * The ad being paid for, looked up once in onCreate from the my-ads repository; an activation
     * fee success marks it active.
     */
    private Ad ad;
    /**
     * Config substrings that mark PayPal's return; matching is by contains, not equality, and both
     * are read once when the fragment is constructed.
     */
    private String successUrlPattern = AppConfig.getInstance().getPayPalSuccessUrl();
    private String cancelUrlPattern = AppConfig.getInstance().getPayPalCancelUrl();
    private FeatureMatcher featureEligibility = new FeatureMatcher();
    /**
     * Guards the paid post-ad cancel event so only the first cancel on such an order tracks it.
     */
    private boolean cancelTracked = false;
    /**
     * Set once the success URL is seen; from then on every navigation is swallowed, so apply or
     * reconcile cannot be triggered a second time.
     */
    private boolean redirectHandled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mUrl = bundle.getString(EXTRA_URL);
            postData = bundle.getString("WebViewFragment.postData");
            order = bundle.getParcelable("feature_order");
            orderId = bundle.getString("orderId");
        }

        // Saved state is read after the arguments and overwrites them, so a recreated fragment
        // keeps its previous values; errorMessage comes only from saved state.
        if (savedInstanceState != null) {
            mUrl = savedInstanceState.getString(EXTRA_URL);
            postData = savedInstanceState.getString("WebViewFragment.postData");
            order = savedInstanceState.getParcelable("feature_order");
            orderId = savedInstanceState.getString("orderId");
            errorMessage = savedInstanceState.getString(ERROR_DIALOG_MESSAGE);
        }

        // Only debug builds reject multi-ad orders here; in other builds the single-order
        // accessors are used as they are.
        if (AppSettings.getInstance().isDebugMode()) {
            if (!order.isSingleOrder()) {
                throw new IllegalStateException("PayPal Web Fragment only supports single orders");
            }
        }

        // Track the PayPal checkout attempt
        notifyPurchaseActivity("FeatureAdAttempt", "checkout", orderId);
        // The page view is tagged with the ad found by the order's single ad id; the same lookup
        // is then stored in ad for later tracking.
        new AnalyticsTracker()
                .setAd(MyAdsRepository.getInstance().getAd(order.getSingleOrderAdId()))
                .sendPageView("OrderPayment");

        ad = MyAdsRepository.getInstance().getAd(order.getSingleOrderAdId());
    }

    @Override
    public void onPause() {
        super.onPause();

        // While unregistered, posted sticky events wait instead of opening dialogs or navigating
        // away from a fragment that is not in the foreground.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering delivers any sticky events that were posted while paused, because all three
        // subscribers are sticky.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread because it drives UI; removing the sticky event first stops it from
     * being delivered again at the next registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(OrderCompletedEvent event) {
        // Consume the sticky event
        EventBus.getDefault().removeStickyEvent(OrderCompletedEvent.class);

        onPurchaseComplete();
    }

    /**
     * Error path: clears the page progress bar and the order progress dialog, then shows either
     * the network failure dialog or the server message.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(OrderErrorEvent event) {
        // Consume the sticky event
        EventBus.getDefault().removeStickyEvent(OrderErrorEvent.class);

        if (isProgressBarVisible()) {
            hideProgressBar();
        }

        dismissOrderProgressLater();

        ApiErrorResult error = event.getError();
        // A network failure gets the network failure dialog, whose OK is routed to
        // onNetworkFailureDialogClick; any other code shows its message and stores it for
        // analytics.
        if (error.getErrorCode() == ApiErrorCode.NETWORK_FAILURE_ERROR) {
            startNetworkFailureDialog();
        } else {
            showOrderError(error.getMessage());
        }
    }

    /**
     * Uses EventBus's default thread mode; the states posted by the WebView client are mapped here
     * to the next order step.
     */
    @Subscribe(sticky = true)
    public void onEvent(PayPalWebViewStateEvent event) {
        // Consume the sticky event
        EventBus.getDefault().removeStickyEvent(PayPalWebViewStateEvent.class);

        // Each listed state triggers one step; any other state does nothing.
        switch (event.getState()) {
            case COMPLETE_ORDER_PROGRESS:
                showOrderProgressDialog();
                break;
            case ORDER_COMPLETED:
                postOrderCompleted();
                break;
            case APPLY_PURCHASED_FEATURES:
                applyPurchasedFeatures();
                break;
            case CALL_RECONCILE:
                reconcilePayment();
                break;
            case CANCEL_PAYMENT_FROM_WEBVIEW:
                cancelPayment();
                break;
        }
    }

    /**
     * Sticky so that completion posted from an API callback is not lost if the fragment is paused
     * when it arrives.
     */
    private void postOrderCompleted() {
        EventBus.getDefault().postSticky(new OrderCompletedEvent());
    }

    /**
     * Sticky for the same reason as completion; the error is handled by the OrderErrorEvent
     * subscriber.
     */
    private void postApiError(ApiErrorResult error) {
        EventBus.getDefault().postSticky(new OrderErrorEvent(error));
    }

    /**
     * Passes a null message, so the confirmation dialog keeps its layout's own detail text.
     */
    private void onPurchaseComplete() {
        dismissOrderProgressLater();
        handleOrderSuccess(null);
    }

    @Override
    public void onDestroy() {
        // The WebView is removed from its parent before destroy(), and its client and listeners
        // are cleared so no callback reaches this fragment during teardown.
        if (mWebView != null) {
            ViewGroup viewgroup = (ViewGroup) mWebView.getParent();
            if (viewgroup != null) {
                viewgroup.removeView(mWebView);
            }
            mWebView.setWebViewClient(null);
            mWebView.setOnLongClickListener(null);
            mWebView.setOnTouchListener(null);
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Uses the same keys that onCreate reads back, so every value restores under its original
        // name.
        bundle.putString(EXTRA_URL, mUrl);
        bundle.putString("WebViewFragment.postData", postData);
        bundle.putString("orderId", orderId);
        bundle.putParcelable("feature_order", order);
        bundle.putString(ERROR_DIALOG_MESSAGE, errorMessage);
    }

    @Override
    protected void configureWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Overview mode together with a wide viewport scales the page to fit the screen width.
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);

        // Enable zoom
        mWebView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays available, but the on-screen zoom buttons are hidden.
        mWebView.getSettings().setDisplayZoomControls(false);

        // Disable long click
        mWebView.setOnLongClickListener(v -> true);
        mWebView.setLongClickable(false);

        // Disable auto filling
        WebViewDatabase.getInstance(AppContext.getContext()).clearFormData();

        // Requesting focus on touch down or up lets input fields in the page take keyboard focus;
        // returning false leaves normal touch handling to the WebView.
        mWebView.setOnTouchListener((view, event) -> {
            int action = event.getAction();
            if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP)) {
                if (!view.hasFocus()) {
                    view.requestFocus();
                }
            }
            return false;
        });

        // Intercepts every navigation: a URL is either matched as success or cancel or loaded
        // again by this client, never followed directly by the WebView.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Ignore further navigation once the redirect has been handled.
                if (redirectHandled) {
                    // Returning true marks the navigation as handled here, which cancels it.
                    return true;
                }

                // The mobile flag is appended to every intercepted URL before matching, so the
                // success and cancel checks and any reload all see the flagged URL. It is appended
                // with "&" after an existing query string and with "?" otherwise.
                url += url.contains("?") ? PARAMETER_IS_MOBILE : "?" + PARAMETER_IS_MOBILE.substring(1);

                // Success is checked before cancel, so a URL that contains both patterns counts as
                // success. Example: a success URL carrying tx=ABC with apply enabled stores ABC
                // and posts APPLY_PURCHASED_FEATURES.
                if (isSuccessUrl(url)) {
                    redirectHandled = true;

                    // Config chooses between applying features on the back end, which needs the
                    // PayPal transaction id, and reconciling the payment by order id.
                    if (AppConfig.getInstance().isApplyPurchasedFeaturesEnabled()) {
                        extractTransactionId(url);
                        EventBus.getDefault().postSticky(
                                new PayPalWebViewStateEvent(PayPalWebViewStateEvent.State.APPLY_PURCHASED_FEATURES));
                    } else {
                        EventBus.getDefault().postSticky(
                                new PayPalWebViewStateEvent(PayPalWebViewStateEvent.State.CALL_RECONCILE));
                    }
                } else if (isCancelUrl(url)) {
                    // Cancel leaves redirectHandled false, so later navigation is still
                    // intercepted and matched.
                    EventBus.getDefault().postSticky(
                            new PayPalWebViewStateEvent(PayPalWebViewStateEvent.State.CANCEL_PAYMENT_FROM_WEBVIEW));
                } else {
                    // Other URLs are loaded again with the mobile flag added, which is why the
                    // method returns true below.
                    mWebView.loadUrl(url);
                }

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every page start shows the progress bar, and onPageFinished hides it again.
                showProgressBar();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (isProgressBarVisible()) {
                    hideProgressBar();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Connectivity is checked as each resource loads, so losing the network partway
                // through a page triggers the base class's unavailable handling.
                if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                    onNetworkUnavailable();
                }

                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // SSL errors go to a handler from config, which receives the debug flag together
                // with the platform's handler and error.
                AppConfig.getInstance().getSslErrorHandler().handleSslError(AppSettings.getInstance().isDebugMode(), handler, error);
            }
        });
    }

    /** Extract PayPal transaction id after successful payment **/
    private void extractTransactionId(String url) {

        // getQueryParameter returns null when there is no tx parameter, leaving transactionId
        // null. Example: "...?tx=ABC&m=1" yields "ABC".
        transactionId = Uri.parse(url).getQueryParameter("tx");
    }

    @Override
    protected void loadPaymentUrl() {
        // With no URL nothing loads; postData is turned into bytes with the platform default
        // charset and sent as the POST body.
        if (mUrl != null) {
            if (TextUtils.isEmpty(postData)) {
                mWebView.loadUrl(mUrl);
            } else {
                mWebView.postUrl(mUrl, postData.getBytes());
            }
        }
    }

    @Override
    public void onClick(String tag, int whichButton, Bundle b) {
        // Any dialog click first clears the page progress bar.
        hideProgressBar();

        switch (tag) {
            //  Order complete
            case "orderCompleted":
                // Positive goes to My Ads when logged in and to posting otherwise; negative,
                // offered only on the new-ad dialog, goes to posting; in every case this screen
                // then finishes.
                if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                    if (UserManager.getInstance().isLoggedIn()) {
                        gotoLoginActivity(MyAdsActivity.class);
                    } else {
                        gotoActivity(PostActivity.class);
                    }
                } else if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
                    gotoActivity(PostActivity.class);
                }
                finish();
                break;

            case "errorDialog":
                // Routing depends on order type: a paid new ad still opens post complete, while
                // activation-fee and plain feature orders finish. Each failure event includes
                // errorMessage.
                if (isPostAdPaid()) {
                    // Track for Paypal initiated Post Ad event
                    trackPostAdEvent("PostAdPaidFail", true);

                    ((FeaturePurchaseBaseActivity) getActivity()).openPostComplete(order);

                    // Trigger Apptentive event for post ad failed
                    ApptentiveWrapper.getInstance().engage(getActivity(), "Post_Ad_Failed");
                } else if (hasEligibleFee()) {
                    // Track for Paypal initiated Activate Ad event
                    trackActivateAdEvent("ActivateAdFail", true);
                    finish();
                } else {
                    // Track for Paypal initiated 3rd party feature event
                    trackOrderPaymentEvent("FeatureAdFail", true);

                    // Trigger Apptentive event for feature failed
                    ApptentiveWrapper.getInstance().engage(getActivity(), "Feature_Ad_Fail");
                    finish();
                }
                break;

            case "webViewRetry":
                // Retry reloads the payment URL; otherwise an existing ad that is not a paid post
                // goes back, and new, edited or paid post orders open post complete.
                if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                    loadPaymentUrl();
                } else {
                    //If the current ad is a new or edited ad, take the user to the post complete screen
                    if (!isNewOrEditedAd() && !isPostAdPaid()) {
                        popStack();
                    } else {
                        ((FeaturePurchaseBaseActivity) getActivity()).openPostComplete(order);
                    }
                }
                break;

            default:
                // The network failure dialog's OK reaches onNetworkFailureDialogClick through the base.
                super.onClick(tag, whichButton, b);
                break;
        }

        // Reset after every tag, including the tags handled by the base class.
        mDialogShowing = false;
    }

    @Override
    public void onNetworkFailureDialogClick(Bundle b) {
        // After a network failure, new, edited or paid post orders still reach post complete;
        // other orders go to My Ads and close this screen.
        if (isPostAdPaid() || isNewOrEditedAd()) {
            ((FeaturePurchaseBaseActivity) getActivity()).openPostComplete(order);
        } else {
            gotoLoginActivity(MyAdsActivity.class);
            finish();
        }
    }

    @Override
    public void onDialogViewCreated(String tag, View dialogView, Bundle args) {
        // Only the order-complete dialog is customised: its detail text is replaced when a message
        // was passed in its arguments.
        switch (tag) {
            case "orderCompleted":
                if (args != null) {
                    String message = args.getString("orderCompletedMessage");
                    if (message != null) {
                        TextView details = (TextView) dialogView.findViewById(R.id.PromoteDetailText);
                        details.setText(message);
                    }
                }

                break;
        }
    }

    /************************************************************************
     * WEBVIEW SPECIFIC METHODS
     ***********************************************************************/

    private boolean isSuccessUrl(String url) {
        // Example: with a pattern "/done", any URL containing "/done" matches, wherever it
        // appears, including inside a query value.
        return (url.contains(successUrlPattern));
    }

    private boolean isCancelUrl(String url) {
        return (url.contains(cancelUrlPattern));
    }

    private void dismissOrderProgressLater() {
        // Posting to the handler moves the dismissal to a later pass of the main loop instead of
        // running it inside the current event callback.
        mHandler.post(() -> dismissOrderProgress());
    }

    private void dismissOrderProgress() {
        // Looks up the tag that showOrderProgressDialog uses; dismissAllowingStateLoss lets the
        // dialog close even after state has been saved.
        Fragment frag = getFragmentManager().findFragmentByTag("orderProgress");
        if (frag != null) {
            ((BaseDialogFragment) frag).dismissAllowingStateLoss();
        }
    }

    /**
     * Reached from the cancel URL. The first cancel on a paid new-ad order tracks a post-ad
     * cancel, otherwise an activation-fee order tracks an activate-ad cancel, and in every case
     * the activity navigates back.
     */
    public void cancelPayment() {
        if (isPostAdPaid() && !cancelTracked) {
            cancelTracked = true;
            // Track for Paypal initiated Post Ad event
            trackPostAdEvent("PostAdPaidCancel", false);
        } else if (hasEligibleFee()) {
            // Track for Paypal initiated Activate Ad event
            trackActivateAdEvent("ActivateAdCancel", false);
        }
        ((FeaturePurchaseBaseActivity) getActivity()).navigateBack();
    }

    /**
     * Shared success path: tracks success, activates the ad for fee orders, opens post complete
     * for new or edited ads or shows the confirmation dialog, then invalidates the my-ads and
     * feature caches for this ad.
     */
    private void handleOrderSuccess(String message) {
        if (isProgressBarVisible()) {
            hideProgressBar();
        }

        // Track PayPal Order Success
        new AnalyticsTracker()
                .setAd(ad)
                .sendPageView("OrderSuccess");

        // Send notification that we successfully purchased an item
        notifyPurchaseActivity("FeatureAdSuccess", "purchase", orderId);

        // Trigger Apptentive event for feature success
        ApptentiveWrapper.getInstance().engage(getActivity(), "Feature_Ad_Success");

        // For activation fee orders, the ad held by this fragment is marked active right away.
        if (hasEligibleFee()) {
            // Activate the ad once the activation fee is paid
            ad.setActive(true);

            // Track for Paypal initiated Activate Ad event
            trackActivateAdEvent("ActivateAdSuccess", false);
        }

        if (isNewOrEditedAd()) {
            ((FeaturePurchaseBaseActivity) getActivity()).openPostComplete(order);
        } else {
            showOrderCompleteDialog(message);
        }

        // Both repositories are invalidated, so data read afterwards for this ad is not taken from
        // the cache built before the purchase.
        MyAdsRepository adRepo = MyAdsRepository.getInstance();
        adRepo.markCacheStale();

        FeatureRepository featureRepository = FeatureRepository.getInstance();
        featureRepository.invalidateAd(order.getSingleOrderAdId());
    }

    /**
     * A new ad also gets a negative "post another ad" button; both buttons target this class, so
     * their clicks arrive in onClick under the tag "orderCompleted".
     */
    private void showOrderCompleteDialog(String message) {

        UserManager.getInstance().refreshFeatureInventory();

        // Show dialog
        Bundle params = null;
        // A null message leaves params null, and onDialogViewCreated then keeps the layout's text.
        if (message != null) {
            params = new Bundle();
            params.putString("orderCompletedMessage", message);
        }
        ConfirmationDialog dialog;
        if (isNewAd()) {
            dialog = new ConfirmationDialog.DialogBuilder("orderCompleted")
                    .setTitle(getString(R.string.OrderConfirmation))
                    .setPositiveButton(getString(R.string.MyAds)).setPositiveTarget(getClass())
                    .setNegativeButton(getString(R.string.PostAnotherAd)).setNegativeTarget(getClass())
                    .setLayout(R.layout.promote_order_complete_view).setViewCallback(getClass())
                    .setArguments(params)
                    .build();
        } else {
            dialog = new ConfirmationDialog.DialogBuilder("orderCompleted")
                    .setTitle(getString(R.string.OrderConfirmation))
                    .setPositiveButton(getString(R.string.MyAds)).setPositiveTarget(getClass())
                    .setLayout(R.layout.promote_order_complete_view).setViewCallback(getClass())
                    .setArguments(params)
                    .build();
        }

        dialog.show(getActivity(), getFragmentManager());
    }

    private void showOrderProgressDialog() {
        if (isProgressBarVisible()) {
            hideProgressBar();
        }

        // This tag must match the one dismissOrderProgress looks up, or the dialog is never
        // dismissed.
        new ConfirmationDialog.DialogBuilder("orderProgress")
                .setLayout(R.layout.completing_order)
                .setViewCallback(getClass()).build()
                .show(getActivity(), getFragmentManager());
    }

    private void showOrderError(String message) {
        // Stored so that the failure analytics sent when the dialog is dismissed, and the saved
        // state, both carry the message.
        errorMessage = message;
        if (isProgressBarVisible()) {
            hideProgressBar();
        }
        showErrorDialog(null, null, message, null);
    }

    /**
     * Sends the reconcile request for the order.
     */
    private void reconcilePayment() {
        // Reconcile uses the order's payment method and the app order id, not the PayPal
        // transaction id.
        RawReconcilePaymentRequest reconcilePaymentRequest = new ReconcileRequestBuilder().buildReconcileRequest(order.getPaymentMethod(), orderId);

        // Both outcomes are posted as sticky events instead of being handled here, so a reply that
        // arrives while the fragment is paused is handled on resume.
        ApiCallback<RawFeatureOrderResponse> callback = new ApiCallback<RawFeatureOrderResponse>() {
            @Override
            public void onSuccess(RawFeatureOrderResponse data) {
                handleReconciled(data);
            }

            @Override
            public void onFail(ApiErrorResult error) {
                postApiError(error);
            }

            public void handleReconciled(RawFeatureOrderResponse data) {
                postOrderCompleted();
            }

        };

        // The request is queued before the WebView is hidden and the progress dialog shown; the
        // result arrives asynchronously through the callback.
        ApiProxy.getInstance().reconcilePayment(reconcilePaymentRequest).enqueue(callback);

        // Hide the WebView
        mWebView.setVisibility(View.INVISIBLE);

        // Show the order progress dialog
        showOrderProgressDialog();
    }

    /**
     * Apply purchased features to ad on the back end.
     * This is only done once a successful payment has been made.
     */
    private void applyPurchasedFeatures() {
        ApiCallback<Void> applyFeaturesCallback = new ApiCallback<Void>() {
            @Override
            public void onSuccess(Void nothing) {
                handleApplied(nothing);
            }

            @Override
            public void onFail(ApiErrorResult error) {
                postApiError(error);
            }

            public void handleApplied(Void nothing) {
                postOrderCompleted();
            }

        };

        // Order id and payment type follow config: with transaction ids on, this sends the PayPal
        // tx and "PayPal"; otherwise it sends the app order id and the order's payment method
        // type.
        RawApplyPurchasedFeaturesRequestBody applyPurchasedFeaturesRequestBody = new PurchaseRequestMapper().buildApplyRequest(order, getRequestOrderId(), getPaymentMethodType());

        ApiProxy.getInstance().applyPurchasedFeatures(order.getSingleOrderAdId(), applyPurchasedFeaturesRequestBody).enqueue(applyFeaturesCallback);

        // Hide the WebView
        mWebView.setVisibility(View.INVISIBLE);

        // Show the order progress dialog
        showOrderProgressDialog();
    }

    private String getPaymentMethodType() {
        return AppConfig.getInstance().usePayPalTransactionId() ?
                "PayPal" : order.getPaymentMethod().getType();

    }

    /**
     * transactionId stays null if the success URL had no tx parameter.
     */
    private String getRequestOrderId() {
        return AppConfig.getInstance().usePayPalTransactionId() ? transactionId : orderId;
    }

    /**
     * Tracks an order payment event for the purchased items.
     */
    private void trackOrderPaymentEvent(String effect, boolean trackResponse) {
        // Feature failure events carry the order's items; the error text is added only when
        // trackResponse is true.
        AnalyticsTracker tracker = new AnalyticsTracker()
                .setAd(ad)
                .setCategory("OrderPayment")
                .addCustomParams(AnalyticsParams.purchasableItemsParam(order.getSingleOrderItems()));

        if (trackResponse) {
            tracker.addCustomParams(AnalyticsParams.errorParam(errorMessage));
        }

        tracker.sendEvent(effect);
    }

    private void trackPostAdEvent(String event, boolean trackResponse) {
        // Post-ad events are labelled with the payment page.
        AnalyticsTracker tracker = new AnalyticsTracker()
                .setAd(ad)
                .setCategory("PostAdSummary")
                .setLabel("OrderPayment");

        if (trackResponse) {
            tracker.addCustomParams(AnalyticsParams.errorParam(errorMessage));
        }

        tracker.sendEvent(event);
    }

    private void trackActivateAdEvent(String event, boolean trackResponse) {
        AnalyticsTracker tracker = new AnalyticsTracker()
                .setAd(ad)
                .setCategory("OrderPayment");

        if (trackResponse) {
            tracker.addCustomParams(AnalyticsParams.errorParam(errorMessage));
        }

        tracker.sendEvent(event);
    }

    private void notifyPurchaseActivity(String event, String purchaseTrackingState, String orderId) {
        // Skipped when the fragment is detached, because getActivity() then returns null.
        FeaturePurchaseBaseActivity callback = (FeaturePurchaseBaseActivity) getActivity();
        if (callback != null) {
            callback.trackFeatureEvent(order, event,
                    purchaseTrackingState, "PayPal", orderId);
        }
    }

    /**
     * @return true if the order is for a new or an edited ad
     */
    private boolean isNewOrEditedAd() {
        // True when the order is for an ad being posted or one being edited.
        return order.isNewAd() || order.isEditedAd();
    }

    /**
     * A paid post needs both a new ad and an activation fee; an edited ad alone does not qualify.
     */
    private boolean isPostAdPaid() {
        return isNewAd() && hasEligibleFee();
    }

    private boolean isNewAd() {
        return order.isNewAd();
    }

    /**
     * True only when the order carries a fee and the matcher classifies that fee as an activation
     * fee; a null fee yields false.
     */
    private boolean hasEligibleFee() {
        PurchasableFeature fee = order.getFee();
        return fee != null && featureEligibility.isActivationFee(fee);
    }
}
