/*
 * Builds Retrofit CapiService instances on top of two shared, lazily created OkHttp clients and a
 * cached base URL. All of this static state is guarded by one lock. newClientBuilder assembles
 * each client in a fixed order: the network handler setup, the CAPI authenticator, the CAPI header
 * interceptor, the registered interceptors, and finally ClientConfigurator. Adding or removing an
 * interceptor, or calling resetClients, drops both clients and the base URL, so the next service
 * creation rebuilds them from current settings. Each service parses responses through an XML
 * converter factory that has a TikXml converter as its delegate.
 */
package com.ebay.app.common.networking;

import com.ebay.app.common.config.ApiConfig;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.networking.client.config.ClientConfigurator;
import com.ebay.app.common.network.ApiProxy;
import com.ebay.app.common.utils.StringTypeConverter;
import com.ebay.app.userAccount.login.EcgAuthManager;
import com.tickaroo.tikxml.TikXml;
import com.tickaroo.tikxml.retrofit.TikXmlConverterFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Responsible for providing preconfigured instances of services used by the application to communicate with the REST layer.
 */
public class ApiServiceFactory {
    /**
     * Every access to the static fields below synchronizes on this lock: the lazy getters,
     * resetClients and the interceptor add/remove methods.
     */
    private static final Object clientLock = new Object();
    /**
     * Null until first requested and again after resetClients, which forces a rebuild with the
     * current configuration.
     */
    private static OkHttpClient defaultClient;
    private static OkHttpClient longTimeoutClient;
    private static HttpUrl baseUrl;
    /**
     * Appended after the header interceptor in each newly built client and only changed under
     * clientLock. Clients built earlier keep the list they were built with until a reset.
     */
    private static final List<Interceptor> interceptors = new ArrayList<>();

    /**
     * Returns the shared default client, building it on first use.
     */
    private static OkHttpClient getDefaultClient() {
        // Reading the field once into a local means the unsynchronized fast path and the return
        // use the same reference, even if resetClients nulls the field in between.
        OkHttpClient client = defaultClient;
        if (client == null) {
            synchronized (clientLock) {
                // Second null check inside the lock, so two threads that both saw null do not each
                // build a client.
                if (defaultClient == null) {
                    defaultClient = newClientBuilder().build();
                }
                client = defaultClient;
            }
        }

        return client;
    }

    /**
     * Returns the shared client with one-minute read and write timeouts, building it on first use.
     */
    private static OkHttpClient getLongTimeoutClient() {
        if (longTimeoutClient == null) {
            synchronized (clientLock) {
                if (longTimeoutClient == null) {
                    final OkHttpClient.Builder builder = newClientBuilder();
                    // Only the read and write timeouts differ from the default client; everything
                    // else comes from the same newClientBuilder.
                    builder.writeTimeout(1, TimeUnit.MINUTES).readTimeout(1, TimeUnit.MINUTES);
                    longTimeoutClient = builder.build();
                }
            }
        }

        return longTimeoutClient;
    }

    private static OkHttpClient.Builder newClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The network handler configures first, so later steps on the same builder,
        // ClientConfigurator last, can override what it set.
        AppConfig.getInstance().getNetworkHandler().configure(builder);
        builder.authenticator(EcgAuthManager.Companion.getInstance().getAuthenticator(ApiConfig.ApiType.CAPI));
        // OkHttp runs application interceptors in list order, so registered interceptors see the
        // request after the CAPI headers have been added.
        builder.interceptors().add(new CapiHeaderInterceptor());
        builder.interceptors().addAll(interceptors);
        ClientConfigurator.configure(builder);
        return builder;
    }


    /**
     * Resets the internal services so any configuration change is applied.
     */
    public static void resetClients() {
        synchronized (clientLock) {
            defaultClient = null;
            longTimeoutClient = null;
            baseUrl = null;
            // Runs under the same lock, so the proxy is reset together with the clients and base
            // URL.
            ApiProxy.getInstance().reset();
        }
    }

    /**
     * Adds an interceptor to all underlying API calls.
     */
    public static void addInterceptor(final Interceptor interceptor) {
        synchronized (clientLock) {
            // Duplicates, judged by equals, are ignored, and the clients are left alone.
            // resetClients re-enters clientLock, which is fine because Java monitors are
            // reentrant.
            if (!interceptors.contains(interceptor)) {
                interceptors.add(interceptor);
                resetClients();
            }
        }
    }

    /**
     * Removes an interceptor from all underlying API calls.
     */
    public static void removeInterceptor(final Interceptor interceptor) {
        synchronized (clientLock) {
            // Removing an interceptor that is not registered does nothing and keeps the current
            // clients.
            if (interceptors.contains(interceptor)) {
                interceptors.remove(interceptor);
                resetClients();
            }
        }
    }

    /**
     * Creates a new Retrofit instance on each call, but every instance shares the same cached
     * client and base URL until the next reset.
     */
    public CapiService createCapiService() {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(getDefaultClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .callbackExecutor(AppExecutors.INSTANCE.getBackgroundCallBackExecutor())
                .addConverterFactory(createConverterFactory())
                .build()
                .create(CapiService.class);
    }

    /**
     * Same as createCapiService, but built on the client with one-minute read and write timeouts.
     */
    public CapiService createCapiServiceWithTimeouts() {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(getLongTimeoutClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .callbackExecutor(AppExecutors.INSTANCE.getBackgroundCallBackExecutor())
                .addConverterFactory(createConverterFactory())
                .build()
                .create(CapiService.class);
    }

    private Converter.Factory createConverterFactory() {
        // The default XML converter is the base, and the TikXml converter is added as a delegate
        // to it.
        XmlConverterFactory converterFactory = new XmlConverterFactory(new DefaultXmlConverter());
        converterFactory.addDelegate(createTikXmlConverter());
        return converterFactory;
    }

    private TikXmlConverterWrapper createTikXmlConverter() {
        return new TikXmlConverterWrapper(TikXmlConverterFactory.create(new TikXml.Builder()
                // add StringTypeConverter to override the default String type converter in TikXml
                .addTypeConverter(String.class, new StringTypeConverter())
                .exceptionOnUnreadXml(false)
                .build()));
    }

    private HttpUrl getBaseUrl() {
        // Same single read of the field as in getDefaultClient; when it is null, the URL is built
        // from the current endpoint under the lock.
        HttpUrl url = baseUrl;
        if (url == null) {
            synchronized (clientLock) {
                baseUrl = new EndpointUrlBuilder().build();
                url = baseUrl;
            }
        }

        return url;
    }
}
