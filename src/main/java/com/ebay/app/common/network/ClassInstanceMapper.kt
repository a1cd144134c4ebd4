/*
 * Passes non-null values through, and for null builds a new clazz instance reflectively.
 */
package com.ebay.app.common.network

class ClassInstanceMapper<T : Any>(private val clazz: Class<T>) : RawMapper<T, T> {
    override fun mapFromRaw(from: T?) = from ?: clazz.newInstance()
}
