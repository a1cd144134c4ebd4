/*
 * A Consumer that takes each Throwable it is given and does nothing with it.
 */
package com.belrevex.messageBox.fragments.conversation

import io.reactivex.functions.Consumer

object DeleteErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        ignoreError(t)
    }

    private fun ignoreError(e: Throwable) {
    }
}
