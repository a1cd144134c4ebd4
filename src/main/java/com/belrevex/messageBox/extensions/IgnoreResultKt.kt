/*
 * Has an empty extension that lets any expression be used as a statement with its value discarded.
 */
package com.belrevex.messageBox.extensions

@Suppress("UNUSED_EXPRESSION")
fun Any.ignoreResult() {
}
