package com.belrevex.messageBox.repositories.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.belrevex.messageBox.models.Draft

/**
 * A `Dao` (data access object) for [Draft] objects. Will provide access to the SQLite db.
 */
@Dao
interface MessageDao {

    /**
     * Uses the default abort strategy, so a second draft for the same conversationId fails, since
     * conversationId is the drafts primary key.
     */
    @Insert
    fun insert(draft: Draft)

    /**
     * Returns the new row id, or -1 when a draft for this conversationId already exists and the
     * insert is skipped.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertIgnore(draft: Draft): Long

    /**
     * Replaces any draft of the same conversationId, text and attachments together.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsert(draft: Draft)

    @Query("DELETE FROM drafts WHERE conversationId = :conversationId")
    fun deleteByConversationId(conversationId: String)

    @Query("SELECT * FROM drafts")
    fun getAll(): io.reactivex.Flowable<List<Draft>>

    @Query("DELETE FROM drafts")
    fun deleteAll()

    /**
     * Changes no row when the conversation has no draft yet, so insert one first.
     */
    @Query("UPDATE OR IGNORE drafts SET text = :text WHERE conversationId = :conversationId")
    fun updateText(conversationId: String, text: String)

    @Query("UPDATE OR IGNORE drafts SET attachments = :attachments WHERE conversationId = :conversationId")
    fun updateAttachments(conversationId: String, attachments: String)

    @Query("SELECT * FROM drafts WHERE conversationId = :conversationId")
    fun getByConversationId(conversationId: String): io.reactivex.Maybe<Draft>
}
