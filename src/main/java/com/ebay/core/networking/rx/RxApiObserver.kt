package com.ebay.core.networking.rx

import io.reactivex.observers.DisposableSingleObserver

/**
 * A single observer built by [RxNetworking]: a success goes to its onSuccess block, a failure to
 * the error block that fits it.
 */
class RxApiObserver<T> internal constructor(private val builder: RxNetworking.ObserverBuilder<T>) :
    DisposableSingleObserver<T>() {

    override fun onSuccess(t: T & Any) {
        builder.success?.invoke(t)
    }

    override fun onError(e: Throwable) {
        builder.dispatchError(e)
    }
}
