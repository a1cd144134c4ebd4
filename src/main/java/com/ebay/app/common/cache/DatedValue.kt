/*
 * Pairs a value with a timestamp, defaulting to current epoch milliseconds.
 */
package com.ebay.app.common.cache

data class DatedValue<out T> @JvmOverloads constructor(val value: T, val timestamp: Long = System.currentTimeMillis())
