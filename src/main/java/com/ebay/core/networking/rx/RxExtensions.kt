package com.ebay.core.networking.rx

import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * An error that matches [predicate] runs [onIgnored] and ends the call empty; any other error is
 * passed on.
 */
fun <T> Single<T>.ignoreErrorWhen(predicate: (Throwable) -> Boolean, onIgnored: () -> Unit): Maybe<T> =
    toMaybe().onErrorResumeNext(Function<Throwable, Maybe<T>> { error ->
        if (predicate(error)) {
            onIgnored()
            Maybe.empty()
        } else {
            Maybe.error(error)
        }
    })
