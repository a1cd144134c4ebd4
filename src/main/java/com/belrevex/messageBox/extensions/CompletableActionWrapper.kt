/*
 * Adapts a Kotlin lambda to RxJava's Action, which runs once when a Completable completes.
 */
package com.belrevex.messageBox.extensions

import io.reactivex.functions.Action

internal class CompletableActionWrapper(private val action: () -> Unit) : Action {

    override fun run() {
        action()
    }
}
