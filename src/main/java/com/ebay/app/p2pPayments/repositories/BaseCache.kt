/*
 * Keeps values in a ConcurrentHashMap and serves them to Store as both Persister and
 * RecordProvider. Every put, evict and get publishes a CacheEvent on a PublishRelay, reporting
 * either a value or a removal for the key. By default the record state is FRESH when get finds a
 * value and MISSING otherwise, and the constructor lambda can replace that rule.
 */
package com.ebay.app.p2pPayments.repositories

import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import com.nytimes.android.external.store3.base.Persister
import com.nytimes.android.external.store3.base.RecordProvider
import com.nytimes.android.external.store3.base.RecordState
import io.reactivex.Maybe
import io.reactivex.Single
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * A thread-safe key-value cache that can read and write.
 */
open class BaseCache<Key, Value>(private val recordState: BaseCache<Key, Value>.(Key) -> RecordState =
    { key -> if (get(key) != null) RecordState.FRESH else RecordState.MISSING })
    : Persister<Value, Key>, RecordProvider<Key> {

    private val relay: Relay<CacheEvent<Key, Value>> = PublishRelay.create()
    private val cache = ConcurrentHashMap<Key, Value>()

    // The lambda runs with this cache as receiver, and the default one calls get, so checking
    // state also publishes an event.
    override fun getRecordState(key: Key & Any): RecordState = recordState(this, key)

    // The keys are copied first, so removals during the loop don't touch the keys being iterated,
    // and each key emits a RemoveEvent.
    fun evictAll() = Collections.list(cache.keys()).forEach { evict(it) }

    fun evict(key: Key) {
        cache.remove(key)
        relay.accept(CacheEvent.RemoveEvent(key))
    }

    fun put(key: Key, value: Value) {
        cache[key] = value
        relay.accept(CacheEvent.ValueEvent(key, value))
    }

    operator fun get(key: Key): Value? {
        val value = cache[key]
        // A miss emits a RemoveEvent even for a key that was never stored.
        if (value == null) {
            relay.accept(CacheEvent.RemoveEvent(key))
        } else {
            relay.accept(CacheEvent.ValueEvent(key, value))
        }
        return value
    }

    // A null result from get becomes an empty Maybe.
    override fun read(key: Key & Any): Maybe<Value> = get(key)?.let { Maybe.just(it) } ?: Maybe.empty()

    override fun write(key: Key & Any, value: Value & Any): Single<Boolean> {
        put(key, value)
        return Single.just(true)
    }

    // toMap hands the body a copy, so writes made meanwhile don't change the map it reads.
    protected fun <T> readCache(body: (Map<Key, Value>) -> T): T = body(cache.toMap())

    sealed class CacheEvent<Key, Value>(private val key: Key, private val value: Value? = null) {
        class ValueEvent<Key, Value>(key: Key, private val value: Value) : CacheEvent<Key, Value>(key, value)
        class RemoveEvent<Key, Value>(key: Key) : CacheEvent<Key, Value>(key)
    }
}
