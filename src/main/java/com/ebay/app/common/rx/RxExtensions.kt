package com.ebay.app.common.rx

import com.ebay.app.common.analytics.CrashlyticsTracker
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

/**
 * Safely subscribe to an Observable, allowing specification of a custom onNext
 * as well as reporting any errors.
 */
fun <T> Observable<T>.subscribeSafely(onNext: (T) -> Unit): Disposable = subscribe({ onNext(it) }, { it.logError() })

/**
 * Safely subscribe to a Single, allowing specification of a custom onNext
 * as well as reporting any errors.
 */
fun <T> Single<T>.subscribeSafely(onNext: (T) -> Unit): Disposable = subscribe({ onNext(it) }, { it.logError() })

fun <T> Observable<T>.subscribeOnIo(): Observable<T> = subscribeOn(Schedulers.io())

fun <T> Single<T>.subscribeOnIo(): Single<T> = subscribeOn(Schedulers.io())

fun <T> Observable<T>.observeOnMain(): Observable<T> = observeOn(AndroidSchedulers.mainThread())

/**
 * Errors are reported to Crashlytics and not rethrown, so the stream just terminates.
 */
fun Throwable.logError() = reportError(this)

private fun reportError(e: Throwable) {
    CrashlyticsTracker.logException(e)
}

/**
 * Each source emission yields the other's latest value and drops the source's own value; nothing
 * is emitted until the other has emitted.
 */
fun <T, U> Observable<T>.withLatestFrom2(observable: Observable<U>) : Observable<U> = withLatestFrom(observable, BiFunction<T, U, U> { _, value -> value })
