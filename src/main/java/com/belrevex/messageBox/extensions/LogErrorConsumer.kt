/*
 * Error consumer for Observable.subscribeSafety that logs each failure through logError.
 */
package com.belrevex.messageBox.extensions

import io.reactivex.functions.Consumer

internal object LogErrorConsumer : Consumer<Throwable> {

    override fun accept(error: Throwable) = onError(error)

    private fun onError(error: Throwable) = logError(error)

}
