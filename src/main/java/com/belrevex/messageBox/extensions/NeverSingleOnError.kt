/*
 * Replaces a failed Single with Single.never() and drops the throwable, so subscribers get neither
 * a value nor an error.
 */
package com.belrevex.messageBox.extensions

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal class NeverSingleOnError<T> : Function<Throwable, SingleSource<T>> {

    override fun apply(t: Throwable) = neverSingle<T>(t)

    private fun <T> neverSingle(error: Throwable): Single<T> = Single.never()
}
