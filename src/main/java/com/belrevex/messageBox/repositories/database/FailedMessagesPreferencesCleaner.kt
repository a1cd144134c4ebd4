/*
 * Empties the two private SharedPreferences files named for failed text and image messages;
 * migration2To3 runs clean while it creates the failed-message tables.
 */
package com.belrevex.messageBox.repositories.database

import android.content.Context
import android.content.SharedPreferences
import com.belrevex.messageBox.MessageBox

class FailedMessagesPreferencesCleaner {

    fun clean() {
        clearText()
        clearImage()
    }

    private fun clearText() {
        clearPreferences("failed_messages_text")
    }

    private fun clearImage() {
        clearPreferences("failed_messages_image")
    }

    private fun clearPreferences(name: String) {
        // apply writes asynchronously, so clean can return before the cleared files reach disk.
        getPreferences(name).edit().clear().apply()
    }

    private fun getPreferences(name: String): SharedPreferences {
        return MessageBox.instance.provider.application.getSharedPreferences(name, Context.MODE_PRIVATE)
    }
}
