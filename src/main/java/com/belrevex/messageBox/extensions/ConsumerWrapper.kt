/*
 * Adapts a one-argument Kotlin lambda to RxJava's Consumer, which is invoked with each emitted
 * item.
 */
package com.belrevex.messageBox.extensions

import io.reactivex.functions.Consumer

internal class ConsumerWrapper<T>(private val onNext: (T) -> Unit) : Consumer<T> {

    override fun accept(t: T) {
        onNext(t)
    }
}
