package com.ebay.app.p2pPayments.repositories

import com.nytimes.android.external.store3.base.impl.RealStoreBuilder
import com.nytimes.android.external.store3.base.impl.Store
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * A store whose fetched values are kept in [cache]: get() answers from the cache and fetches what
 * it lacks; read() and write() reach the cache directly.
 */
class CachedStore<Key : Any, Value : Any>(private val cache: BaseCache<Key, Value>,
                                          builder: () -> RealStoreBuilder<Value, Value, Key>) {

    private val store: Store<Value, Key> = builder().persister(cache).open()

    fun get(key: Key): Single<Value> = store.get(key)

    fun read(key: Key): Maybe<Value> = cache.read(key)

    fun write(key: Key, value: Value) {
        store.clear(key)
        cache.put(key, value)
    }

    fun evict(key: Key) {
        store.clear(key)
        cache.evict(key)
    }

    fun clear() {
        store.clear()
        cache.evictAll()
    }
}
