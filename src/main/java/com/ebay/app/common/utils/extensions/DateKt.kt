/*
 * Subtracts days from a Date as fixed 24-hour spans of milliseconds.
 */
package com.ebay.app.common.utils.extensions

import java.util.Date
import java.util.concurrent.TimeUnit

fun Date.minusDays(days: Int): Date = Date(time - TimeUnit.DAYS.toMillis(days.toLong()))
