package com.ebay.app.common.preferences

import com.ebay.app.common.rx.subscribeOnIo
import com.ebay.app.common.rx.subscribeSafely
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Single

// Computes the initial value off the main thread and pushes it into the relay
internal fun <T : Any> BehaviorRelay<T>.initOnIo(init: () -> T) {
    // defer delays init() until subscription, so the read runs on the IO thread rather than the
    // caller's.
    Single.defer { Single.just(init()) }
            .subscribeOnIo()
            .subscribeSafely { accept(it) }
}
