/*
 * Adapts Retrofit's callback into three outcomes. A successful response passes its body to
 * onSuccess. A non-successful HTTP response goes to onUnsuccessful, which by default calls
 * onError. A transport failure is logged and then reported through onError.
 */
package com.ebay.app.common.networking.api;

import com.ebay.core.logging.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiCallback2<T> implements Callback<T> {

    private static final String LOG_TAG = Logger.tagFor(ApiCallback2.class);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            onUnsuccessful(response);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Logger.error(LOG_TAG, "Exception making external call", t);
        onError();
    }

    protected abstract void onSuccess(T response);

    /**
     * the default implementation of onUnsuccessful just call onError
     */
    protected void onUnsuccessful(Response<T> response) {
        onError();
    }

    protected abstract void onError();

}
