package com.ebay.app.common.networking.api;

import com.ebay.app.common.networking.api.result.ApiErrorResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit callback that hands a 2xx body to onSuccess (it may be null, e.g. on 204), and turns
 * any other status or a transport failure into an {@link ApiErrorResult} for onFail.
 */
public abstract class ApiCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            onFail(ApiErrors.fromResponse(response));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFail(ApiErrorResult.networkFailure());
    }

    public abstract void onSuccess(T response);

    public abstract void onFail(ApiErrorResult error);
}
