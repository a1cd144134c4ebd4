/*
 * Creates Retrofit service proxies that share one lazily built OkHttpClient and one base URL, both
 * held in static fields. Each is created on first use with double-checked locking on a shared lock
 * object, so concurrent callers get the same instance. Adding or removing an interceptor clears
 * both and reloads ApiProxy. Services created after that get a client built with the new
 * interceptor list, while services created earlier keep their old client.
 */
package com.ebay.app.common.networking;

import com.ebay.app.common.config.ApiConfig;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.network.ApiProxy;
import com.ebay.app.common.networking.client.config.ClientConfigurator;
import com.ebay.app.userAccount.login.EcgAuthManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitServices {

    private static final Object lock = new Object();

    /**
     * Extra interceptors, appended after the PAPI header interceptor. The list is read only when a
     * client is built, so changes take effect through reset.
     */
    private static final List<Interceptor> interceptors = new ArrayList<>(); //guarded by `lock`
    private static volatile OkHttpClient client; //guarded by `lock`
    private static volatile HttpUrl baseUrl; //guarded by `lock`

    /**
     * The volatile read lets the fast path skip locking once a client exists. The second null
     * check under the lock stops two threads from both building one.
     */
    private static OkHttpClient getClient() {
        OkHttpClient result = client;
        if (result == null) {
            synchronized (lock) {
                if (client == null) {
                    client = createClientBuilder().build();
                }
                result = client;
            }
        }
        return result;
    }

    /**
     * Order matters: the network handler configures the builder first, then come the PAPI
     * authenticator, the header interceptor and the registered interceptors in insertion order,
     * and ClientConfigurator runs last on the builder.
     */
    private static OkHttpClient.Builder createClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        AppConfig.getInstance().getNetworkHandler().configure(builder);
        builder.authenticator(EcgAuthManager.getInstance().getAuthenticator(ApiConfig.ApiType.PAPI));
        builder.interceptors().add(new PapiHeaderInterceptor());
        builder.interceptors().addAll(interceptors);
        ClientConfigurator.configure(builder);
        return builder;
    }

    /**
     * Clear the existing OkHttpClient and HttpUrl for recreation, and reload {@link ApiProxy}.
     */
    public static void reset() {
        // Nulling both fields makes the next getClient or getBaseUrl call rebuild them from
        // current settings. Services that already exist are unaffected.
        synchronized (lock) {
            client = null;
            baseUrl = null;
            ApiProxy.getInstance().reload();
        }
    }

    public static void addInterceptor(Interceptor i) {
        synchronized (lock) {
            // An interceptor already in the list by equals is ignored and triggers no reset.
            if (!interceptors.contains(i)) {
                interceptors.add(i);
                reset();
            }
        }
    }

    public static void removeInterceptor(Interceptor i) {
        synchronized (lock) {
            if (interceptors.contains(i)) {
                interceptors.remove(i);
                reset();
            }
        }
    }

    /**
     * Creates an instance of PapiService.
     */
    public PapiService createPapiService() {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .callbackExecutor(AppExecutors.INSTANCE.getBackgroundCallBackExecutor())
                .client(getClient())
                .build()
                .create(PapiService.class);
    }

    public P2pPaymentsService createP2pPaymentsService() {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .callbackExecutor(AppExecutors.INSTANCE.getBackgroundCallBackExecutor())
                .client(getClient())
                .build()
                .create(P2pPaymentsService.class);
    }

    private HttpUrl getBaseUrl() {
        HttpUrl result = baseUrl;
        if (result == null) {
            synchronized (lock) {
                if (baseUrl == null) {
                    baseUrl = new ApiUrlBuilder().build();
                }
                result = baseUrl;
            }
        }
        return result;
    }
}
