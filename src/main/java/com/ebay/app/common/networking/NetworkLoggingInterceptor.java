package com.ebay.app.common.networking;

import java.io.IOException;
import java.util.Date;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The purpose of this class is to intercept the network request and response and log out both headers and body when supported
 */
public class NetworkLoggingInterceptor implements Interceptor {
    private final NetworkLogger networkLogger;

    public NetworkLoggingInterceptor() {
        this(new NetworkLogger());
    }

    public NetworkLoggingInterceptor(final NetworkLogger networkLogger) {
        this.networkLogger = networkLogger;
    }

    /**
     * The timing covers request logging as well as the network call. The returned response must be
     * the one from logResponse, because in debug builds logging reads the original body.
     */
    @Override
    public Response intercept(final Chain chain) throws IOException {
        final Date requestTimeStamp = new Date();
        // perform the actual request

        Request request = chain.request().newBuilder().build();
        networkLogger.logRequest(request);

        final Response response = chain.proceed(request);

        // log response data
        final Date responseTimeStamp = new Date();
        final long timeTaken = responseTimeStamp.getTime() - requestTimeStamp.getTime();
        return networkLogger.logResponse(response, timeTaken);
    }
}
