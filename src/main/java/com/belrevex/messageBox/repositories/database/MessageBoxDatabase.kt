/*
 * Declares the Room database over six entity types at schema version 5, with MessageBoxConverters
 * handling columns that are not primitive, and exposes one DAO per table group. A single instance
 * is built on first use from the application supplied by MessageBox. The four migrations are
 * applied in sequence, so any stored version from 1 upward reaches 5.
 */
package com.belrevex.messageBox.repositories.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.models.Conversation
import com.belrevex.messageBox.models.Draft
import com.belrevex.messageBox.models.FailedImageMessage
import com.belrevex.messageBox.models.FailedMultiImageMessage
import com.belrevex.messageBox.models.FailedTextMessage
import com.belrevex.messageBox.models.Message

@Database(
    entities = [
        Conversation::class,
        Message::class,
        FailedTextMessage::class,
        FailedImageMessage::class,
        FailedMultiImageMessage::class,
        Draft::class
    ],
    version = 5
)
@TypeConverters(MessageBoxConverters::class)
abstract class MessageBoxDatabase : RoomDatabase() {

    abstract fun conversationDao(): ConversationDao

    /**
     * Returns the DAO for the drafts table despite its name.
     */
    abstract fun draftDao(): MessageDao

    abstract fun failedTextMessageDao(): FailedTextMessageDao

    abstract fun failedImageMessageDao(): FailedImageMessageDao

    abstract fun failedMultiImageMessageDao(): FailedMultiImageMessageDao

    companion object {

        /**
         * Lazy access delays building until first read; InstanceHolder's initializer then runs
         * once under JVM class-loading rules.
         */
        val instance: MessageBoxDatabase by lazy {
            InstanceHolder.instance
        }
    }

    private object InstanceHolder {

        val instance: MessageBoxDatabase

        init {
            instance = Room.databaseBuilder(
                MessageBox.instance.provider.application,
                MessageBoxDatabase::class.java,
                "messageBoxDatabase.db"
            ).addMigrations(
                migration1To2,
                migration2To3,
                migration3To4,
                migration4To5
            )
                .build()
        }
    }
}
