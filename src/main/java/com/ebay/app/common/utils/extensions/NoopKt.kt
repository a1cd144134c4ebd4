/*
 * Holds noop, a function whose call has no effect.
 */
package com.ebay.app.common.utils.extensions

fun noop() {
    // noop
}
