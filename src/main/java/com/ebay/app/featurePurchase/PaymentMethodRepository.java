/*
 * Fetches the payment methods available for an ad's location and category, keeps the latest result
 * and pushes it to registered listeners; one shared instance is reached through getInstance.
 * refreshPaymentMethods tells progress listeners to show progress and enqueues the request. Its
 * callback moves to the main thread, where progress is hidden and then either each
 * PaymentMethodsListener gets the list or each progress listener gets the error. The other methods
 * pick saved cards out of a list, choose the one with the highest id, build display digits, and
 * read express checkout and PayPal settings from AppConfig.
 */
package com.ebay.app.featurePurchase;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.network.ApiProxy;
import com.ebay.app.common.network.ApiService;
import com.ebay.app.common.networking.NetworkStatusCallback;
import com.ebay.app.common.networking.api.ApiCallback;
import com.ebay.app.common.networking.api.result.ApiErrorResult;
import com.ebay.app.featurePurchase.models.CreditCardPaymentMethod;
import com.ebay.app.featurePurchase.models.PayPalExpressCheckout;
import com.ebay.app.featurePurchase.models.PaymentMethod;
import com.ebay.app.featurePurchase.models.PaymentMethodDisplayInfo;
import com.ebay.core.logging.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Interface to manage {@link PaymentMethod }
 */
public class PaymentMethodRepository {
    /**
     * Holds the last list delivered by a successful fetch; clearCache and onCardSaved set it back
     * to null.
     */
    private List<PaymentMethod> paymentMethods;
    /**
     * These are sets, so adding the same listener twice registers it once, and callbacks follow
     * the set's iteration order, not the order of registration.
     */
    private Set<PaymentMethodsListener> listeners = new HashSet<>();
    private Set<NetworkStatusCallback> progressListeners = new HashSet<>();
    private ApiService apiService;
    private AppConfig config;

    /**
     * Takes the API service and config as arguments so other instances can be passed in; the
     * private constructor passes the app-wide ones.
     */
    protected PaymentMethodRepository(ApiService apiService, AppConfig config) {
        this.apiService = apiService;
        this.config = config;
    }

    private PaymentMethodRepository() {
        this(ApiProxy.getInstance(), AppConfig.getInstance());
    }

    public static PaymentMethodRepository getInstance() {
        return PaymentMethodRepositoryHolder.INSTANCE;
    }

    public boolean isCreditCard(PaymentMethod paymentMethod) {
        return paymentMethod != null && StringUtils.containsIgnoreCase(paymentMethod.getType(), "");
    }

    public boolean isNonCreditCard(PaymentMethod paymentMethod) {
        return paymentMethod != null && !isCreditCard(paymentMethod);
    }

    /**
     * A card was saved with the server, so the cached methods no longer hold every saved card.
     */
    public void onCardSaved() {
        clearCache();
    }

    boolean isExpressCheckoutEnabled() {
        return config.isExpressCheckoutEnabled();
    }

    String getExpressCheckoutUrl() {
        return config.getExpressCheckoutUrl();
    }

    String getExpressCheckoutReturnUrl() {
        return config.getExpressCheckoutReturnUrl();
    }

    public boolean hasCreditCard(List<PaymentMethod> paymentMethods) {
        if (paymentMethods != null && paymentMethods.size() > 0) {
            for (PaymentMethod paymentMethod : paymentMethods) {
                if (isCreditCard(paymentMethod)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static String getDisplayDigits(PaymentMethodDisplayInfo paymentMethodDisplayInfo) {
        PaymentMethod paymentMethod = paymentMethodDisplayInfo.mPaymentMethod;
        String paymentDisplayTitle = paymentMethod.getName();
        // The name's digits come first, e.g. a name "Visa 1234" gives "1234".
        String digits = paymentDisplayTitle.replaceAll("[^0-9]", "");
        // If the name has no digits, fall back to the last 4 digits of a 19 character card number
        if (TextUtils.isEmpty(digits) && paymentMethod instanceof CreditCardPaymentMethod) {

            paymentDisplayTitle = ((CreditCardPaymentMethod) paymentMethod).getCardNumber();
            if (!TextUtils.isEmpty(paymentDisplayTitle) && paymentDisplayTitle.length() == 19) {

                // A 19-character number such as "1234 5678 9012 3456", counting its three spaces,
                // yields its last four characters, "3456".
                digits = paymentDisplayTitle.substring(15);
            }
        }

        String formatStr = "";
        // The result holds only the digits found; when neither the name nor the card number
        // supplies any, it contains no digits.
        if (!TextUtils.isEmpty(digits)) {

            formatStr += digits;

        }

        return formatStr;
    }

    public void addListener(PaymentMethodsListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PaymentMethodsListener listener) {
        listeners.remove(listener);
    }

    public void addProgressListener(NetworkStatusCallback listener) {
        progressListeners.add(listener);
    }

    public void removeProgressListener(NetworkStatusCallback listener) {
        progressListeners.remove(listener);
    }

    /**
     * Only drops the stored list; listeners keep whatever they were last given.
     */
    public void clearCache() {
        paymentMethods = null;
    }

    /**
     * Shows progress and fetches the payment methods for the ad's location and category.
     */
    public void refreshPaymentMethods(Ad ad) {

        // Progress is shown before the request is enqueued, and both outcomes hide it again on the
        // main thread.
        showProgressToListeners();
        fetchPaymentMethods(ad);
    }

    private void fetchPaymentMethods(final Ad ad) {

        apiService.getPaymentMethods(ad.getLocationId(), ad.getCategoryId()).enqueue(new ApiCallback() {
            // The answer arrives on a background thread; the listeners are screens.
            @Override
            public void onSuccess(Object data) {
                // Posting to the main looper means listeners are called on the UI thread, one
                // answer at a time.
                new Handler(Looper.getMainLooper()).post(() -> handlePaymentMethods((List<PaymentMethod>) data));
            }

            @Override
            public void onFail(ApiErrorResult errorResult) {
                // On failure only the progress listeners hear of it, through onCapiError;
                // PaymentMethodsListener gets no call.
                new Handler(Looper.getMainLooper()).post(() -> {
                    hideProgressToListeners();
                    notifyFetchError(errorResult);
                });
            }

            public void handlePaymentMethods(List<PaymentMethod> paymentMethods) {
                hideProgressToListeners();

                // The fetched list becomes the stored list first and is then handed to every
                // PaymentMethodsListener.
                PaymentMethodRepository.this.paymentMethods = paymentMethods;
                notifyPaymentMethodsLoaded(PaymentMethodRepository.this.paymentMethods);
            }
        });
    }


    public List<PaymentMethod> filterSavedCards(List<PaymentMethod> paymentMethods) {
        // A null or empty input gives null, whereas a list with no saved cards gives an empty
        // list, so callers must handle both results.
        if (paymentMethods == null || paymentMethods.size() == 0) {
            return null;
        }

        List<PaymentMethod> savedPaymentMethods = new ArrayList<>();

        for (PaymentMethod paymentMethod : paymentMethods) {
            // The type is compared ignoring case, so "saved credit card" also matches.
            if (paymentMethod.getType().equalsIgnoreCase("Saved Credit Card")) {
                savedPaymentMethods.add(paymentMethod);
            }
        }
        return savedPaymentMethods;
    }

    public PaymentMethod findLatestSavedCard(List<PaymentMethod> savedPaymentMethods) {

        PaymentMethod paymentMethod = null;
        if (savedPaymentMethods == null || savedPaymentMethods.size() == 0) {
            return null;
        }

        // Keeps the saved card with the largest id: with ids 3, 7 and 5 the card with id 7 wins,
        // and on equal ids the first one seen stays. Entries of other types are skipped, so a list
        // with none of them gives null.
        for (PaymentMethod currentPaymentMethod : savedPaymentMethods) {
            if (currentPaymentMethod.getType().equalsIgnoreCase("Saved Credit Card")) {
                if (paymentMethod == null) {
                    paymentMethod = currentPaymentMethod;
                } else if (currentPaymentMethod.getId() > paymentMethod.getId()) {
                    paymentMethod = currentPaymentMethod;
                }
            }
        }
        return paymentMethod;
    }

    public PayPalExpressCheckout getPayPalExpressCheckout() {
        // A new object is built on each call from the current PayPal environment, return and
        // cancel settings.
        return new PayPalExpressCheckout(config.getPayPalEnvironment(), config.getPayPalReturnUrl(), config.getPayPalCancelUrl());
    }

    /**
     * Notify registered listeners that {@link PaymentMethod}s have been loaded
     */
    private void notifyPaymentMethodsLoaded(List<PaymentMethod> paymentMethods) {

        for (PaymentMethodsListener listener : listeners) {
            listener.onPaymentMethodsLoaded(paymentMethods);
        }
    }

    /**
     * Notify registered progress listeners that {@link PaymentMethod}s have failed to be loaded
     */
    private void notifyFetchError(ApiErrorResult apiErrorResult) {

        for (NetworkStatusCallback listener : progressListeners) {
            listener.onCapiError(apiErrorResult);
        }
    }

    /**
     * Show progress on any progress listeners
     */
    private void showProgressToListeners() {
        for (NetworkStatusCallback listener : progressListeners) {
            listener.showProgress();
        }
    }

    /**
     * Stop showing progress on any progress listeners
     */
    private void hideProgressToListeners() {
        for (NetworkStatusCallback listener : progressListeners) {
            listener.hideProgress();
        }
    }

    /**
     * Receives each successfully fetched list on the main thread; register with addListener and
     * remove with removeListener.
     */
    public interface PaymentMethodsListener {
        /**
         * Called once the list of available {@link PaymentMethod}s has been loaded.
         */
        void onPaymentMethodsLoaded(List<PaymentMethod> paymentMethods);
    }

    /**
     * The JVM creates INSTANCE once, when getInstance first touches this holder.
     */
    private static class PaymentMethodRepositoryHolder {
        private static final PaymentMethodRepository INSTANCE = new PaymentMethodRepository();
    }
}
