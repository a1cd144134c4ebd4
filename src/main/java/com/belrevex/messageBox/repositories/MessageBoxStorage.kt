/*
 * Contract for storing and reading drafts and string entries by conversation id or identifier,
 * with results wrapped in RxJava types.
 */
package com.belrevex.messageBox.repositories

import com.belrevex.messageBox.models.Draft
import io.reactivex.Maybe
import io.reactivex.Observable

internal interface MessageBoxStorage {

    /**
     * Nullable return, so callers have to handle a missing Maybe as well as an empty one.
     */
    fun getMessageBox(conversationId: String): Maybe<Draft>?

    fun getAllEntries(): Observable<Map<String, String>>?

    fun saveEntries(identifier: String, entries: List<String>)

    fun removeEntries(entries: List<String>)

    fun clear()

    fun remove(conversationId: String)
}
