/*
 * Declares the Room queries on the conversations table that its implementation binds and runs.
 */
package com.belrevex.messageBox.repositories.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.belrevex.messageBox.models.Conversation
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * A `Dao` (data access object) for [Conversation] objects in the conversations table.
 */
@Dao
interface ConversationDao {

    /**
     * The query runs when the Single is subscribed, not when the property is read.
     */
    @get:Query("SELECT * FROM conversations")
    val all: Single<List<Conversation>>

    /**
     * When no row has the identifier, the Maybe completes empty instead of failing.
     */
    @Query("SELECT * FROM conversations WHERE identifier = :identifier")
    fun getConversation(identifier: String): Maybe<Conversation>

    /**
     * A row whose unique key collides is overwritten rather than rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(conversation: Conversation)

    @Query("DELETE FROM conversations WHERE identifier = :identifier")
    fun delete(identifier: String)

    @Query("DELETE FROM conversations")
    fun clear()
}
