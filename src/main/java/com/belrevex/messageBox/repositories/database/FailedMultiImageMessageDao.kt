/*
 * Room access to the failed_multi_image_message table, which keeps failed multi-image sends: rows
 * are inserted one at a time, then removed singly, per conversation or all at once, and read back
 * per conversation.
 */
package com.belrevex.messageBox.repositories.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.belrevex.messageBox.models.FailedMultiImageMessage

/**
 * A `Dao` (data access object) for [FailedMultiImageMessage] objects. Will provide access to the SQLite db.
 */
@Dao
interface FailedMultiImageMessageDao {

    @Insert
    fun insert(message: FailedMultiImageMessage)

    @Delete
    fun delete(message: FailedMultiImageMessage)

    /**
     * Removes every row of that conversation, matched on conversationId alone.
     */
    @Query("DELETE FROM failed_multi_image_message WHERE conversationId = :conversationId")
    fun deleteByConversationId(conversationId: String)

    @Query("DELETE FROM failed_multi_image_message")
    fun deleteAll()

    /**
     * Runs only when subscribed; emits that conversation's rows as one list.
     */
    @Query("SELECT * FROM failed_multi_image_message WHERE conversationId = :conversationId")
    fun getByConversationId(conversationId: String): io.reactivex.Maybe<List<FailedMultiImageMessage>>
}
