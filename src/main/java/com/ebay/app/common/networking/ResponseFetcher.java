/*
 * Fetches one Retrofit response given a needStale flag, possibly throwing IOException.
 */
package com.ebay.app.common.networking;

import java.io.IOException;

import retrofit2.Response;

public interface ResponseFetcher<T> {
    Response<T> fetch(boolean needStale) throws IOException;
}
