package com.ebay.app.messageBoxSdk.reactiveWrappers

import io.reactivex.Observable

/**
 * Turns a fetch by key into a stream per key. While a fetch for a key is running, later requests
 * for that key share it instead of starting another.
 */
class ReactiveWrapper<K, V>(private val fetcher: (K) -> Observable<V>) {

    private val inFlight = HashMap<K, Observable<V>>()

    fun get(key: K): Observable<V> = synchronized(inFlight) {
        inFlight.getOrPut(key) {
            fetcher(key)
                .doFinally { synchronized(inFlight) { inFlight.remove(key) } }
                .share()
        }
    }
}
