package com.ebay.app.gdpr.repository

/**
 * The current time in milliseconds; the repository compares it with the stored time of the last
 * vendor list check.
 */
interface TimestampProvider {
    fun currentTimestamp(): Long
}

class TimestampProviderImpl : TimestampProvider {
    override fun currentTimestamp(): Long = System.currentTimeMillis()
}
