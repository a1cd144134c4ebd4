/*
 * An RxJava Action whose run does nothing when called.
 */
package com.belrevex.messageBox.fragments.conversation

import io.reactivex.functions.Action

object NoOpAction : Action {
    override fun run() {
        // no-op
    }
}
