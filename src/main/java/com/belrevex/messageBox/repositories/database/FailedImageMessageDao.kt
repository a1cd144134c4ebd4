/*
 * Room data access for the failed_image_message table. Rows are inserted and deleted one entity at
 * a time, cleared for one conversation or all at once, and read back per conversation as an RxJava
 * Maybe of a list.
 */
package com.belrevex.messageBox.repositories.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.belrevex.messageBox.models.FailedImageMessage

/**
 * A `Dao` (data access object) for [FailedImageMessage] objects. Will provide access to the SQLite db.
 */
@Dao
interface FailedImageMessageDao {

    @Insert
    fun insert(message: FailedImageMessage)

    @Delete
    fun delete(message: FailedImageMessage)

    /**
     * Bulk delete keyed on conversationId rather than the identifier primary key, so it needs no
     * entity instance.
     */
    @Query("DELETE FROM failed_image_message WHERE conversationId = :conversationId")
    fun deleteByConversationId(conversationId: String)

    @Query("DELETE FROM failed_image_message")
    fun deleteAll()

    @Query("SELECT * FROM failed_image_message WHERE conversationId = :conversationId")
    fun getByConversationId(conversationId: String): io.reactivex.Maybe<List<FailedImageMessage>>
}
