/*
 * Error consumer for Single.subscribeSafety that sends each failure of the Single to logError.
 */
package com.belrevex.messageBox.extensions

import io.reactivex.functions.Consumer

internal object LogSingleErrorConsumer : Consumer<Throwable> {

    override fun accept(error: Throwable) = onError(error)

    private fun onError(error: Throwable) {
        logError(error)
    }

}
