/*
 * Kotlin extensions that set Rx threading, subscribe with fixed error handling, and reshape
 * ConversationState streams. The subscribe helpers pass a lambda through ConsumerWrapper or
 * CompletableActionWrapper and pair it with one of the logging or silent error consumers, so
 * errors never reach RxJava's unhandled-error path. The ConversationState operators delegate to
 * the mapper, predicate and extractor objects, which hold the rules for each state.
 */
package com.belrevex.messageBox.extensions

import android.util.Log
import com.belrevex.messageBox.models.Conversation
import com.belrevex.messageBox.models.ConversationAd
import com.belrevex.messageBox.models.ConversationState
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

fun <T> Observable<T>.subscribeMain(): Observable<T> =
        subscribeOn(AndroidSchedulers.mainThread())

fun <T> Observable<T>.observeMain(): Observable<T> =
        observeOn(AndroidSchedulers.mainThread())

/**
 * Upstream work runs on the io pool and results arrive on the Android main thread, so callers may
 * touch views in onNext.
 */
fun <T> Single<T>.subscribeIoObserveMain(): Single<T> =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T> Observable<T>.subscribeIoObserveMain(): Observable<T> {
    return subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

// Errors are only logged, never rethrown.
fun <T> Observable<T>.subscribeSafety(onNext: (T) -> Unit): Disposable =
        subscribe(ConsumerWrapper(onNext), LogErrorConsumer)

// Both items and errors are dropped.
fun <T> Maybe<T>.subscribeIgnore(): Disposable = this.subscribe(
        EmptyNextConsumer, EmptyErrorConsumer)

/**
 * Unlike the Maybe version, this one sends errors to SilentErrorConsumer; both versions drop
 * errors without logging them.
 */
fun <T> Observable<T>.subscribeIgnore(): Disposable =
        subscribe(EmptyItemConsumer, SilentErrorConsumer)

fun <T> Single<T>.subscribeSafety(onNext: (T) -> Unit): Disposable =
        subscribe(ConsumerWrapper(onNext), LogSingleErrorConsumer)

fun Completable.subscribeSafety(onComplete: () -> Unit): Disposable =
        this.subscribe(CompletableActionWrapper(onComplete), LogCompletionErrorConsumer)

internal fun logError(error: Throwable) {
    // Log.e rejects a null message, so fall back to the throwable's description.
    Log.e("MessageBoxError", error.message ?: error.toString())
}

/**
 * Adds this disposable to the given composite, so clearing or disposing that composite cancels the
 * subscription.
 */
fun Disposable.disposeWith(disposable: CompositeDisposable) {
    disposable.add(this)
}

fun Observable<ConversationState>.conversationId(): Observable<String> =
        map(ConversationToIdMapper)

/**
 * Every state yields an ad; Empty gives ConversationAd.empty().
 */
fun Observable<ConversationState>.ad(): Observable<ConversationAd> =
        map(ConversationToAdMapper)

// Only states that carry content pass through.
fun Observable<ConversationState>.conversation(): Observable<Conversation> =
        filter(ContentConversationPredicate).map(ContentConversationExtractor)

/**
 * The error is swallowed without logging, and the stream simply completes.
 */
fun <T> Observable<T>.onErrorComplete(): Observable<T> =
        onErrorResumeNext(Observable.empty())

// On error the Single never emits instead of failing.
fun <T> Single<T>.onErrorSkip(): Single<T> =
        onErrorResumeNext(NeverSingleOnError())
