package com.belrevex.messageBox.utils

import android.util.Log

/**
 * Writes debug lines to logcat under the given tag.
 */
class Logger(private val tag: String) {
    fun log(message: String) {
        Log.d(tag, message)
    }
}
