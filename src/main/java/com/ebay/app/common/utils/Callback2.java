package com.ebay.app.common.utils;

import com.ebay.app.common.networking.api.result.ApiErrorResult;

/**
 * The outcome of a load: the result, or the API error that stopped it.
 */
public interface Callback2<T> {

    void onSuccess(T result);

    void onFail(ApiErrorResult error);
}
