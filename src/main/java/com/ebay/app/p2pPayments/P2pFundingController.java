/*
 * Loads the P2P funding options for the current funding source, then either opens a step-up web
 * view or reports the options on the event bus. loadFundingOptions subscribes to the API call on
 * the IO scheduler, using an observer from createFundingCallback. If the response has a validation
 * URL and cancel has not been called, the URL is resolved through the UrlResolver and opened in
 * P2pStepUpAuthWebViewActivity. Otherwise a P2pFundingOptionsEvent is posted. API errors post a
 * P2pFundingErrorEvent carrying the error code and message.
 */
package com.ebay.app.p2pPayments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.network.ApiProxy;
import com.ebay.app.common.network.ApiService;
import com.ebay.app.p2pPayments.activities.P2pStepUpAuthWebViewActivity;
import com.ebay.app.p2pPayments.models.P2pFundingOptionsList;
import com.ebay.app.p2pPayments.urls.UrlResolver;
import com.ebay.core.interfaces.AppSettingsCoreInterface;
import com.ebay.core.interfaces.SessionInterface;

import org.greenrobot.eventbus.EventBus;

/**
 * Controller class to start the stepup flow with the given {@link P2pPaymentsFacade}
 */
public class P2pFundingController {

    private final ApiService apiClient;
    private final EventBus eventBus;
    private final String clientId;
    private final P2pPaymentsFacade fundingSource;
    private final UrlResolver urlResolver;
    /**
     * Volatile, so a cancel made on one thread is seen by the callback, which may run on an IO
     * thread. It is never reset, so every later load on this controller skips the step-up.
     */
    private volatile boolean cancelled = false;

    P2pFundingController(String clientId, ApiService apiClient, P2pPaymentsFacade fundingSource,
                         UrlResolver urlResolver, EventBus eventBus) {
        this.apiClient = apiClient;
        this.eventBus = eventBus;
        this.clientId = clientId;
        this.fundingSource = fundingSource;
        this.urlResolver = urlResolver;
    }

    /**
     * Wires the default API proxy, the funding facade and URL resolver from AppConfig, and the
     * default event bus.
     */
    public static P2pFundingController create(String clientId,
                                              SessionInterface session,
                                              AppSettingsCoreInterface settings) {
        return new P2pFundingController(clientId,
                ApiProxy.getInstance(),
                AppConfig.getInstance().createP2pPaymentsFacade(session, settings),
                AppConfig.getInstance().getP2pPaymentsService(),
                EventBus.getDefault());
    }

    private com.ebay.app.p2pPayments.api.rx.ApiObserver<P2pFundingOptionsList> createFundingCallback(final Context context) {
        return new com.ebay.app.p2pPayments.api.rx.ApiObserver<P2pFundingOptionsList>() {
            @Override
            protected void onError(com.ebay.app.p2pPayments.api.rx.errors.P2pApiError apiError) {
                eventBus.post(new com.ebay.app.p2pPayments.events.P2pFundingErrorEvent(apiError.getErrorCode(), apiError.getErrorMessage()));
            }

            @Override
            public void onSuccess(P2pFundingOptionsList body) {
                // Cancelling only suppresses the step-up screen; the funding options from the same
                // response are still posted.
                if (body.hasValidationUrl() && !cancelled) {
                    Uri validationUrl = body.getValidationUrl();
                    Uri stepUpUrl = urlResolver.resolve(validationUrl.toString());
                    openStepUpWebView(context, stepUpUrl.toString());
                } else {
                    // Either the validation url is missing or the operation was cancelled
                    eventBus.post(new com.ebay.app.p2pPayments.events.P2pFundingOptionsEvent(body.getFundingOptions()));
                }
            }
        };
    }

    /**
     * The source id is read from the facade on each call. There is no observeOn, so the callbacks,
     * including startActivity and the event posts, are not moved to the main thread. The returned
     * Disposable lets the caller stop the request.
     */
    public io.reactivex.disposables.Disposable loadFundingOptions(Context context) {
        String sourceId = fundingSource.getId();
        return apiClient
                .getP2pFundingOptions(clientId, sourceId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribeWith(createFundingCallback(context));
    }

    private void openStepUpWebView(Context context, String url) {
        Intent intent = new Intent(context, P2pStepUpAuthWebViewActivity.class);
        // The resolved step-up URL is passed as the step_up_url extra.
        intent.putExtra("step_up_url", url);
        context.startActivity(intent);
    }

    public void cancel() {
        // Only checked when a successful response arrives; it does not stop a request already in
        // flight.
        cancelled = true;
    }
}
