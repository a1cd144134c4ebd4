/*
 * Error consumer that discards every throwable; Maybe.subscribeIgnore passes it so that errors
 * count as handled.
 */
package com.belrevex.messageBox.extensions

import io.reactivex.functions.Consumer

internal object EmptyErrorConsumer : Consumer<Throwable> {

    override fun accept(error: Throwable) = ignoreError(error)

    private fun ignoreError(error: Throwable) {

    }
}
