/*
 * Item consumer that does nothing, used by Maybe.subscribeIgnore to drop its item.
 */
package com.belrevex.messageBox.extensions

import io.reactivex.functions.Consumer

internal object EmptyNextConsumer : Consumer<Any?> {

    override fun accept(t: Any?) {
    }

}
