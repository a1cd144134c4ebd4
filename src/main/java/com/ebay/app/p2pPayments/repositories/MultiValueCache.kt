package com.ebay.app.p2pPayments.repositories

import io.reactivex.Maybe

/**
 * Cache with multiple values per key. Each key maps to a list of values.
 */
class MultiValueCache<Key, Value> : BaseCache<Key, List<Value>>() {

    /**
     * Adds value to the group mapped to the specified [key]
     */
    fun addValue(key: Key, value: Value) = put(key, (get(key) ?: listOf()) + value)

    /**
     * Adds both values, in order, to the group mapped to the specified [key]
     */
    fun addValues(key: Key, firstValue: Value, secondValue: Value) =
        put(key, (get(key) ?: listOf()) + firstValue + secondValue)

    /**
     * The first key-value pair whose value matches the [valuePredicate] for a key that matches [keyPredicate]
     */
    fun findFirstMatch(keyPredicate: (Key) -> Boolean, valuePredicate: (Value) -> Boolean): Maybe<Pair<Key, Value>> =
        readCache { cache ->
            cache
                .filterKeys { keyPredicate(it) }
                .flatMap { it.toPairs() }
                .firstOrNull { valuePredicate(it.second) }
                ?.let { Maybe.just(it) } ?: Maybe.empty()
        }

    /**
     * Expands one entry into (key, value) pairs, so findFirstMatch checks values in list order,
     * key by key, in the snapshot's iteration order.
     */
    private fun Map.Entry<Key, List<Value>>.toPairs() = value.map { key to it }
}
