/*
 * Single-method listener that receives one non-null String value.
 */
package com.ebay.app.common.callback

interface StringCallback {
    fun onString(value: String)
}
