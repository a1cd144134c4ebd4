package com.ebay.app.common.networking.api;

import android.os.Handler;
import android.os.Looper;

import com.ebay.app.common.networking.api.result.ApiErrorResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit callback that hands a 2xx body to onSuccess (it may be null, e.g. on 204), and turns
 * any other status or a transport failure into an {@link ApiErrorResult} for onFail. Both are
 * called on the main thread (the services answer on a background executor), as the screens that
 * use them update their views there.
 */
public abstract class ApiCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        onMainThread(() -> {
            if (response.isSuccessful()) {
                onSuccess(response.body());
            } else {
                onFail(ApiErrors.fromResponse(response));
            }
        });
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onMainThread(() -> onFail(ApiErrorResult.networkFailure()));
    }

    private static void onMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public abstract void onSuccess(T response);

    public abstract void onFail(ApiErrorResult error);
}
