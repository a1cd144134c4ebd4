package com.ebay.app.p2pPayments.api.rx;

import com.ebay.app.p2pPayments.api.rx.errors.P2pApiError;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * Observes a payments call: the result goes to onSuccess, a failure to onError as a P2pApiError.
 */
public abstract class ApiObserver<T> extends DisposableSingleObserver<T> {

    @Override
    public final void onError(Throwable error) {
        onError(P2pApiError.from(error));
    }

    protected abstract void onError(P2pApiError apiError);
}
