/*
 * Item consumer that does nothing, used by Observable.subscribeIgnore to drop every item.
 */
package com.belrevex.messageBox.extensions

import io.reactivex.functions.Consumer

internal object EmptyItemConsumer : Consumer<Any?> {

    override fun accept(t: Any?) {
    }
}
