/*
 * Copies each key of a Bundle and its value into a new read-only Map.
 */
package com.ebay.app.common.utils.extensions

import android.os.Bundle

fun Bundle.toMap(): Map<String, Any?> = keySet().map {
    it to get(it)
}.toMap()
