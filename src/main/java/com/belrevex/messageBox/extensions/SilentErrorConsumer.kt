package com.belrevex.messageBox.extensions

import io.reactivex.functions.Consumer

internal object SilentErrorConsumer : Consumer<Throwable> {

    override fun accept(error: Throwable) = ignoreError(error)

    /**
     * Errors vanish without a log, unlike LogErrorConsumer.
     */
    private fun ignoreError(error: Throwable) {

    }

}
