/*
 * OkHttp interceptor for CAPI calls. It refreshes the login, adds default, authorization,
 * machine-id, A/B test and configured headers without overriding headers the caller already set,
 * and then proceeds. After the response arrives it records latency and search tracking and passes
 * the response through NetworkLogger, whose returned response replaces the original. It then
 * stores any machine id and A/B group the server sends back and resets the stored login on a 401.
 * ApiServiceFactory adds one instance to every client it builds.
 */
package com.ebay.app.common.networking;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ebay.app.abTesting.AbTestsManager;
import com.ebay.app.common.analytics.CrashlyticsTracker;
import com.ebay.app.common.analytics.SampledLatencyTracker;
import com.ebay.app.common.config.ApiConfig;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.common.utils.AppSettings;
import com.ebay.app.search.analytics.SearchTracker;
import com.ebay.app.userAccount.UserManager;
import com.ebay.app.userAccount.login.EcgAuthManager;
import com.ebay.core.logging.Logger;
import com.ebay.core.networking.api.Endpoint;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the necessary HTTP header values to the request.
 */
class CapiHeaderInterceptor implements Interceptor {
    private final AppConfig config;
    /**
     * Supplies the user agent, UDID, stored machine id, app-side setters and the debug-build flag.
     */
    private final AppSettings appContext;

    private final UserManager userSession;
    private final Endpoint endpoint;
    private final EcgAuthManager loginManager;
    private final NetworkLogger networkLogger;
    /**
     * Supplies the X-ECG-Authorization-User value; it returns null unless both login checks pass.
     */
    private final AuthHeaders authHeaders;
    private final SampledLatencyTracker analyticsTracker;
    private final SearchTracker searchTracker;
    private static final String logTag = Logger.tagFor(CapiHeaderInterceptor.class);

    public CapiHeaderInterceptor() {
        this(
                AppSettings.getInstance().getEndpoint(),
                AppSettings.getInstance(),
                AppConfig.getInstance(),
                EcgAuthManager.Companion.getInstance(),
                new NetworkLogger(),
                new AuthHeaders(),
                UserManager.getInstance(),
                SampledLatencyTracker.getInstance(),
                SearchTracker.getInstance()
        );
    }

    /**
     * Package-private constructor so tests can inject every dependency.
     */
    CapiHeaderInterceptor(
            final Endpoint endpoint,
            final AppSettings appContext,
            final AppConfig config,
            final EcgAuthManager userAuth,
            final NetworkLogger networkLogger,
            final AuthHeaders authHeaders,
            final UserManager userSession,
            final SampledLatencyTracker analyticsTracker,
            final SearchTracker searchTracker) {
        this.endpoint = endpoint;
        this.appContext = appContext;
        this.config = config;
        this.loginManager = userAuth;
        this.networkLogger = networkLogger;
        this.authHeaders = authHeaders;
        this.userSession = userSession;
        this.analyticsTracker = analyticsTracker;
        this.searchTracker = searchTracker;
    }

    @Override
    public Response intercept(final Chain chain) throws IOException {
        // Taken before the login refresh, so the measured time includes refreshing the login and
        // building headers as well as the network call.
        final long requestTimeStamp = System.currentTimeMillis();

        final Request original = chain.request();
        // The original request is kept alongside the builder because addHeaderSafely checks the
        // original to see which headers the caller already set.
        final Request.Builder requestBuilder = original.newBuilder();

        // Runs before any header is read from loginManager. An IOException from it propagates out
        // of intercept and the request is not sent.
        refreshLogin();

        addHeaders(original, requestBuilder);

        // log request data
        Request request = requestBuilder.build();
        networkLogger.logRequest(request);

        // make network call

        final Response response = chain.proceed(request);
        // log response data
        final long elapsedTime = System.currentTimeMillis() - requestTimeStamp;
        // Both trackers receive the request with the added headers, plus the status code and
        // elapsed milliseconds.
        analyticsTracker.recordLatency(request, response.code(), elapsedTime);
        searchTracker.trackResponse(request, response.code(), elapsedTime);

        // Everything after this line must use the returned response, because when logging is
        // active its body has been read and rebuilt.
        Response newResponse = networkLogger.logResponse(response, elapsedTime);

        // Response headers are read after logging; machine id sync depends on config, while the
        // A/B group is always checked.
        handleResponseHeaders(newResponse);

        if (newResponse != null && newResponse.code() == 401) {
            // Reset the stored login.
            userSession.resetLogin();
        }

        return newResponse;
    }

    private void refreshLogin() throws IOException {
        loginManager.refreshLogin();
    }

    private void handleResponseHeaders(final Response response) {
        if (config.isMachineIdSyncEnabled()) {
            syncMachineId(response);
        }
        syncAbTestGroup(response);
    }

    private void addHeaders(final Request original, final Request.Builder requestBuilder) {
        // Each default is added only when the caller's request lacks that header.
        addHeaderSafely(original, requestBuilder, "User-Agent", appContext.getUserAgent());
        addHeaderSafely(original, requestBuilder, "Accept-Language", config.getAcceptLanguage());
        addHeaderSafely(original, requestBuilder, "X-ECG-VER", endpoint.getCapiSettings().getVersion());
        addHeaderSafely(original, requestBuilder, "X-ECG-UDID", appContext.getUdid());
        addHeaderSafely(original, requestBuilder, "Accept", "application/xml");
        addHeaderSafely(original, requestBuilder, "Connection", "keep-alive");
        addHeaderSafely(original, requestBuilder, "Proxy-Connection", "keep-alive");
        addHeaderSafely(original, requestBuilder, "Pragma", "no-cache");
        addHeaderSafely(original, requestBuilder, "X-ECG-AB-TEST-GROUP", AbTestsManager.INSTANCE.buildLabelString());

        // Bearer-style authorization comes from the auth manager for the CAPI API type; an empty
        // or null value adds nothing.
        String stringHeader = loginManager.getAuthorizationHeader(ApiConfig.ApiType.CAPI);
        if (!TextUtils.isEmpty(stringHeader)) {
            addHeaderSafely(original, requestBuilder, "Authorization", stringHeader);
        }

        stringHeader = authHeaders.getAuthorizationHeader();
        if (!TextUtils.isEmpty(stringHeader)) {
            addHeaderSafely(original, requestBuilder, "X-ECG-Authorization-User", stringHeader);
        }

        // The stored machine id is echoed back only while sync is enabled, which pairs it with
        // syncMachineId below.
        if(config.isMachineIdSyncEnabled() && !TextUtils.isEmpty(appContext.getMachineId())){
            addHeaderSafely(original, requestBuilder, "X-ECG-Original-MachineId", appContext.getMachineId());
        }

        // The forced A/B options from preferences are sent only from debug builds.
        if(appContext.isDebugBuild()){
            addAbTestHeaders(original, requestBuilder);
        }

        // Added last. Since addHeaderSafely checks only the original request and header()
        // replaces, a configured header with the same name as a default above overrides that
        // default.
        addConfiguredHeaders(original, requestBuilder);
    }

    private void addConfiguredHeaders(final Request original, final Request.Builder requestBuilder) {
        final Map<String, String> configuredHeaders = config.getCustomHeaders();
        // Assumes getCustomHeaders returns a map, possibly empty, which skips the loop.
        if (!configuredHeaders.isEmpty()) {
            for (final Map.Entry<String, String> headerEntry : configuredHeaders.entrySet()) {
                addHeaderSafely(original, requestBuilder, headerEntry.getKey(), headerEntry.getValue());
            }
        }
    }

    private void addAbTestHeaders(final Request original, final Request.Builder requestBuilder) {
        // Preferences are read on every request, so changing them takes effect on the next call.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());

        // A missing key returns "", which the emptiness check then skips.
        final String abTestForcedOptions = prefs.getString("abTestForcedOptions", "");
        if(!TextUtils.isEmpty(abTestForcedOptions)){
            addHeaderSafely(original, requestBuilder, "X-ECG-ABT-ForcedOptions", abTestForcedOptions);
        }

        final String abTestGroup = prefs.getString("abTestGroup", "");
        if(!TextUtils.isEmpty(abTestGroup)){
            addHeaderSafely(original, requestBuilder, "X-ECG-ABT-Group", abTestGroup);
        }
    }

    private void addHeaderSafely(final Request original, final Request.Builder requestBuilder, final String name, final String value) {
        // Non-ASCII characters are removed first, so "Café" becomes "Caf". Any exception, such as
        // a null value or a value OkHttp rejects, is logged and reported, that header is left out,
        // and the request continues.
        if (TextUtils.isEmpty(original.header(name))) {
            try {
                requestBuilder.header(name, value.replaceAll("[^\\p{ASCII}]", ""));
            } catch (Exception e) {
                Logger.error(logTag, "Could not add header " + name, e);
                CrashlyticsTracker.INSTANCE.logException(e);
            }
        }
    }

    //Update the AbTestLabel if a new group has been returned from the server.
    private void syncAbTestGroup(final Response response){
        if (response == null) {
            return;
        }
        // A non-empty group becomes the label prefix used in the X-ECG-AB-TEST-GROUP header of
        // later requests.
        String abTestGroup = response.header("X-ECG-AB-TEST-GROUP");
        if (!TextUtils.isEmpty(abTestGroup)) {
            AbTestsManager.INSTANCE.setLabelPrefix(abTestGroup);
        }
    }

    //Sync the new MachineId to the app
    private void syncMachineId(final Response response) {
        if (response == null) {
            return;
        }
        // The stored id is sent back as X-ECG-Original-MachineId on later requests while sync is
        // enabled.
        final String machineId = response.header("X-ECG-Set-MachineId");
        if(!TextUtils.isEmpty(machineId)){
            appContext.setMachineId(machineId);
        }
    }

}
