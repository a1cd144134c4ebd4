/*
 * Stepwise Room migrations from schema 1 to 5, each adding tables or reshaping drafts with raw
 * SQL. Room applies them in order, so each step assumes the schema left by the one before.
 */
package com.belrevex.messageBox.repositories.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val migration1To2: Migration = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `drafts` (`conversationId` TEXT NOT NULL, `text` TEXT NOT NULL, PRIMARY KEY(`conversationId`))")
    }
}

val migration2To3: Migration = object : Migration(2, 3) {
    private val cleaner = FailedMessagesPreferencesCleaner()

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `failed_text_message` (`identifier` TEXT NOT NULL, `text` TEXT NOT NULL, `sortByDate` INTEGER NOT NULL, `conversationId` TEXT NOT NULL, PRIMARY KEY(`identifier`))")
        database.execSQL("CREATE TABLE IF NOT EXISTS `failed_image_message` (`identifier` TEXT NOT NULL, `text` TEXT NOT NULL, `sortByDate` INTEGER NOT NULL, `uri` TEXT NOT NULL, `conversationId` TEXT NOT NULL, PRIMARY KEY(`identifier`))")
        // Runs after both tables exist; clearing preferences does not touch the SQLite database.
        clearPreferences()
    }

    /**
     * Database migration from version 2 to version 3 remove text and image preferences.
     */
    private fun clearPreferences() {
        cleaner.clean()
    }
}

val migration3To4: Migration = object : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `failed_multi_image_message` (`identifier` TEXT NOT NULL, `text` TEXT NOT NULL, `sortByDate` INTEGER NOT NULL, `imageUris` TEXT NOT NULL, `conversationId` TEXT NOT NULL, PRIMARY KEY(`identifier`))")
    }
}

val migration4To5: Migration = object : Migration(4, 5) {
    /**
     * Add the attachments column to the drafts table.
     * Existing drafts get an empty value for it.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        val tmpTableName = "drafts_temp"
        val originalTableName = "drafts"
        // Removes any leftover temp table so the following CREATE cannot fail on an existing name.
        database.execSQL("DROP TABLE IF EXISTS `$tmpTableName`")
        database.execSQL("CREATE TABLE `$tmpTableName` (`conversationId` TEXT NOT NULL, `text` TEXT NOT NULL DEFAULT '', `attachments` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`conversationId`))")
        // SELECT * relies on the old drafts table having exactly conversationId then text,
        // matching the first two new columns; the appended empty string fills attachments.
        database.execSQL("INSERT INTO `$tmpTableName` SELECT *, '' AS `attachments` FROM `$originalTableName`")
        database.execSQL("DROP TABLE IF EXISTS`$originalTableName`")
        // Renaming the copy takes over the original name, leaving drafts with the three-column
        // schema Room expects at version 5.
        database.execSQL("ALTER TABLE `$tmpTableName` RENAME TO `$originalTableName`")
    }
}
