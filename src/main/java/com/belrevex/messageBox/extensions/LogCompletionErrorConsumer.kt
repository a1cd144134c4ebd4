/*
 * Error consumer for Completable.subscribeSafety that hands each failure to logError.
 */
package com.belrevex.messageBox.extensions

import io.reactivex.functions.Consumer

internal object LogCompletionErrorConsumer : Consumer<Throwable> {

    override fun accept(error: Throwable) = onError(error)

    private fun onError(error: Throwable) = logError(error)

}
