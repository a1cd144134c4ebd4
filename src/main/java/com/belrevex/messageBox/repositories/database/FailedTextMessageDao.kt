/*
 * Room data access for the failed_text_message table, shaped like the image variant. It offers
 * single-entity insert and delete, per-conversation and full clears, and a per-conversation read
 * delivered as an RxJava Maybe of a list.
 */
package com.belrevex.messageBox.repositories.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.belrevex.messageBox.models.FailedTextMessage

/**
 * A `Dao` (data access object) for [FailedTextMessage] objects. Will provide access to the SQLite db.
 */
@Dao
interface FailedTextMessageDao {

    @Insert
    fun insert(message: FailedTextMessage)

    @Delete
    fun delete(message: FailedTextMessage)

    /**
     * Removes every failed text row of the conversation in one statement, keyed on conversationId
     * rather than identifier.
     */
    @Query("DELETE FROM failed_text_message WHERE conversationId = :conversationId")
    fun deleteByConversationId(conversationId: String)

    @Query("DELETE FROM failed_text_message")
    fun deleteAll()

    @Query("SELECT * FROM failed_text_message WHERE conversationId = :conversationId")
    fun getByConversationId(conversationId: String): io.reactivex.Maybe<List<FailedTextMessage>>
}
