/*
 * Collects success and error blocks in an ObserverBuilder and wraps them in an observer. subscribe
 * and observe give an RxApiObserver for a Single, and build gives a DisposableCompletableObserver
 * for a Completable. Both pass a success to the success block and a failure to dispatchError,
 * which unwraps a RetrofitException and runs one block. Each builder gets its own
 * DefaultApiErrorHandler to turn failures into an ApiErrorResult.
 */
package com.ebay.core.networking.rx

import com.ebay.app.common.networking.api.DefaultApiErrorHandler
import com.ebay.app.common.networking.api.result.ApiErrorResult
import com.ebay.core.networking.RetrofitException
import io.reactivex.observers.DisposableCompletableObserver
import retrofit2.HttpException
import java.io.IOException

/**
 * Builds Rx observers for API calls from blocks:
 * a network failure goes to onNetworkError, else onFallback, else onError;
 * an HTTP error goes to onApiError, else onError, else onFallback;
 * any other failure goes to onError, else onFallback.
 */
object RxNetworking {

    /** An observer for a Single call. */
    fun <T> subscribe(block: ObserverBuilder<T>.() -> Unit): RxApiObserver<T> =
        ObserverBuilder<T>(DefaultApiErrorHandler()).apply(block).build()

    /** The same as [subscribe]. */
    fun <T> observe(block: ObserverBuilder<T>.() -> Unit): RxApiObserver<T> = subscribe(block)

    /** An observer for a Completable call. */
    fun build(block: ObserverBuilder<Unit>.() -> Unit): DisposableCompletableObserver {
        // Uses the same dispatch as the Single observer; on completion the success block receives
        // Unit.
        val builder = ObserverBuilder<Unit>(DefaultApiErrorHandler()).apply(block)
        return object : DisposableCompletableObserver() {
            override fun onComplete() {
                builder.success?.invoke(Unit)
            }

            override fun onError(e: Throwable) {
                builder.dispatchError(e)
            }
        }
    }

    /**
     * Each on* call replaces the block set before, so the last call wins. A block left unset is
     * skipped in dispatch.
     */
    class ObserverBuilder<T>(private val errorHandler: ApiErrorHandler) {
        internal var success: ((T) -> Unit)? = null
        private var networkError: (() -> Unit)? = null
        private var apiError: ((ApiErrorResult) -> Unit)? = null
        private var error: ((ApiErrorResult) -> Unit)? = null
        private var fallback: (() -> Unit)? = null

        fun onSuccess(block: (T) -> Unit) {
            success = block
        }

        fun onNetworkError(block: () -> Unit) {
            networkError = block
        }

        fun onApiError(block: (ApiErrorResult) -> Unit) {
            apiError = block
        }

        fun onError(block: (ApiErrorResult) -> Unit) {
            error = block
        }

        fun onFallback(block: () -> Unit) {
            fallback = block
        }

        fun build(): RxApiObserver<T> = RxApiObserver(this)

        internal fun dispatchError(throwable: Throwable) {
            // Unwraps a RetrofitException so that a wrapped IOException or HttpException is still
            // sorted. For example, one made by RetrofitException.from with kind NETWORK carries
            // its IOException and takes the network branch. A wrapper with no cause is passed on
            // as itself.
            val cause = if (throwable is RetrofitException) throwable.cause ?: throwable else throwable
            when {
                cause is IOException -> networkError?.invoke()
                    ?: fallback?.invoke()
                    ?: error?.invoke(ApiErrorResult.networkFailure())
                cause is HttpException && apiError != null -> apiError?.invoke(errorHandler.toApiError(cause))
                // If neither error nor fallback is set, nothing runs and the error is dropped.
                error != null -> error?.invoke(errorHandler.toApiError(cause))
                else -> fallback?.invoke()
            }
        }
    }
}
