/*
 * Starts PayPal account linking for the P2P payments source. It fetches a string by the source id,
 * resolves it through the UrlResolver, and hands the result to the ContextHelper's launch. The
 * constructor gives that helper two app URIs, one for timeout and one for cancel, before any
 * linking starts. startLinking runs the request on the IO scheduler and delivers it on the main
 * thread. On success it posts a started event and then launches; on failure it posts an error
 * event. stopPolling stops the helper.
 */
package com.ebay.app.p2pPayments;

import android.content.Context;
import android.net.Uri;

import com.ebay.app.R;
import com.ebay.app.common.callback.ContextHelper;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.network.ApiProxy;
import com.ebay.app.common.network.ApiService;
import com.ebay.app.p2pPayments.events.P2pPayPalLinkErrorEvent;
import com.ebay.app.p2pPayments.events.P2pPayPalLinkStartedEvent;
import com.ebay.app.p2pPayments.urls.UrlResolver;
import com.ebay.core.interfaces.AppSettingsCoreInterface;
import com.ebay.core.interfaces.SessionInterface;

import org.greenrobot.eventbus.EventBus;

/**
 * The controller class that handles opening the PayPal Account Linking activity.
 */
public class P2pPayPalLinkController {
    private final UrlResolver linkUrlBuilder;
    /**
     * This is the ContextHelper passed to the constructor. It receives the result URIs, the launch
     * URL and the stop call.
     */
    private final ContextHelper pollingTimer;
    private final AppConfig config;
    private final Context context;
    private final SessionInterface sessionInterface;
    private final AppSettingsCoreInterface appSettings;
    private final ApiService apiClient;

    public P2pPayPalLinkController(Context context,
                                   SessionInterface sessionInterface,
                                   AppSettingsCoreInterface appSettings) {
        this(context,
                sessionInterface,
                AppConfig.getInstance(),
                appSettings,
                AppConfig.getInstance().getP2pPaymentsService(),
                ApiProxy.getInstance(),
                new ContextHelper(context));
    }

    P2pPayPalLinkController(Context context,
                            SessionInterface sessionInterface,
                            AppConfig config,
                            AppSettingsCoreInterface appSettings,
                            UrlResolver linkUrlBuilder,
                            ApiService apiClient,
                            ContextHelper contextHelper) {
        this.context = context;
        this.sessionInterface = sessionInterface;
        this.appSettings = appSettings;
        this.linkUrlBuilder = linkUrlBuilder;
        this.apiClient = apiClient;
        this.config = config;
        this.pollingTimer = contextHelper;

        // The result URIs are set once per controller, so every startLinking call uses the same
        // pair.
        pollingTimer.setTimeoutUri(buildResultUri("timeout"));
        pollingTimer.setCancelUri(buildResultUri("cancel"));
    }

    public io.reactivex.disposables.Disposable startLinking() {
        return requestLink(sessionInterface, appSettings);
    }

    public void stopPolling() {
        pollingTimer.stop();
    }

    private Uri buildResultUri(String result) {
        return new Uri.Builder()
                .scheme(context.getString(R.string.url_scheme))
                .authority("p2p-pay")
                .appendPath("paypal")
                .appendPath("link")
                .appendQueryParameter("result", result)
                .build();
    }

    private io.reactivex.disposables.Disposable requestLink(SessionInterface sessionInterface, AppSettingsCoreInterface appSettings) {
        // A new facade is made from the given session and settings on every request, and only its
        // id is used.
        P2pPaymentsFacade p2pPaymentsFacade =
                config.createP2pPaymentsFacade(sessionInterface, appSettings);
        String sourceId = p2pPaymentsFacade.getId();

        // The string result is treated as the verification URL. Because of observeOn, both the
        // event posts and the launch run on the main thread.
        return apiClient.getStringById(sourceId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new com.ebay.app.p2pPayments.api.rx.ApiObserver<String>() {
            @Override
            public void onSuccess(String verificationUrl) {
                EventBus.getDefault().post(new P2pPayPalLinkStartedEvent());
                // The started event is posted before launch, so subscribers receive it first.
                pollingTimer.launch(linkUrlBuilder.resolve(verificationUrl).toString());
            }

            @Override
            protected void onError(com.ebay.app.p2pPayments.api.rx.errors.P2pApiError error) {
                EventBus.getDefault().post(new P2pPayPalLinkErrorEvent(error));
            }
        });
    }
}
