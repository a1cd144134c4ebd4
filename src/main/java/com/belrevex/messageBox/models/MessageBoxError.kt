/*
 * Data holder pairing a Throwable with an ErrorWhile value.
 */
package com.belrevex.messageBox.models

data class MessageBoxError(
    val throwable: Throwable,
    val errorWhile: ErrorWhile,
)
