/*
 * Defines the app's message-box database: a five-table SQLite schema at version 5, plus one DAO
 * object per table group created on first use. createOpenHelper wraps a RoomOpenHelper delegate
 * whose callbacks create, drop, open and validate the conversations, drafts and three
 * failed-message tables. The same five table names reappear in clearAllTables and
 * createInvalidationTracker, so a schema change has to touch all of these places together. Each
 * DAO accessor builds its object once, passing this database to the constructor, and returns the
 * cached instance afterwards.
 */
package com.belrevex.messageBox.repositories.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class MessageBoxDatabase_Impl extends MessageBoxDatabase {
    /**
     * Each DAO field starts null and is filled at most once by its accessor; volatile lets the
     * unlocked null check in the accessor see a fully built object written by another thread.
     */
    private volatile ConversationDao conversationDao;

    private volatile MessageDao draftDao;

    private volatile FailedImageMessageDao failedImageMessageDao;

    private volatile FailedTextMessageDao failedTextMessageDao;

    private volatile FailedMultiImageMessageDao failedMultiImageMessageDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 5 is the schema version RoomOpenHelper compares with the database file to choose
        // between creating, migrating or just opening it; the two strings after the delegate are
        // the identity hashes it checks against room_master_table.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Every column is NOT NULL and each table has one TEXT primary key; these
                // definitions must stay identical to the expectations in validateMigration, or a
                // migrated database fails that check.
                db.execSQL("CREATE TABLE IF NOT EXISTS `conversations` (`identifier` TEXT NOT NULL, `ad` TEXT NOT NULL, `counterParty` TEXT NOT NULL, `unreadCount` INTEGER NOT NULL, `messages` TEXT NOT NULL, `flagState` TEXT NOT NULL, `sortByDate` INTEGER NOT NULL, PRIMARY KEY(`identifier`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `drafts` (`conversationId` TEXT NOT NULL, `text` TEXT NOT NULL, `attachments` TEXT NOT NULL, PRIMARY KEY(`conversationId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `failed_text_message` (`identifier` TEXT NOT NULL, `text` TEXT NOT NULL, `sortByDate` INTEGER NOT NULL, `conversationId` TEXT NOT NULL, PRIMARY KEY(`identifier`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `failed_image_message` (`identifier` TEXT NOT NULL, `text` TEXT NOT NULL, `sortByDate` INTEGER NOT NULL, `uri` TEXT NOT NULL, `conversationId` TEXT NOT NULL, PRIMARY KEY(`identifier`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `failed_multi_image_message` (`identifier` TEXT NOT NULL, `text` TEXT NOT NULL, `sortByDate` INTEGER NOT NULL, `imageUris` TEXT NOT NULL, `conversationId` TEXT NOT NULL, PRIMARY KEY(`identifier`))");
                // The hash written here is the same string passed as the first hash to
                // RoomOpenHelper below; if the two differed, opening the database would be
                // rejected as a schema mismatch.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '03407faab63171074a13a4ed277ff44d')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // room_master_table is left in place; its single row is replaced by the INSERT OR
                // REPLACE in createAllTables.
                db.execSQL("DROP TABLE IF EXISTS `conversations`");
                db.execSQL("DROP TABLE IF EXISTS `drafts`");
                db.execSQL("DROP TABLE IF EXISTS `failed_text_message`");
                db.execSQL("DROP TABLE IF EXISTS `failed_image_message`");
                db.execSQL("DROP TABLE IF EXISTS `failed_multi_image_message`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                // Runs after createAllTables on a brand-new database; the null check skips
                // notification when there is no callback list, and the indexed loop notifies
                // callbacks in list order.
                if (MessageBoxDatabase_Impl.this.mCallbacks != null) {
                    int size = MessageBoxDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        MessageBoxDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set before the invalidation tracker is initialised on the same
                // connection, and both happen before any registered callback sees the opened
                // database.
                MessageBoxDatabase_Impl.this.mDatabase = db;
                MessageBoxDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (MessageBoxDatabase_Impl.this.mCallbacks != null) {
                    int size = MessageBoxDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        MessageBoxDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Clears any FTS synchronisation triggers before migration steps run.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Checks every table against its expected schema after a migration.
            @Override
            protected void validateMigration(SupportSQLiteDatabase db) {
                // The last Column argument is the primary-key position, 1 for the single key
                // column and 0 for the rest, and true means NOT NULL, mirroring createAllTables;
                // with no foreign keys or indices expected, an extra index left by a migration
                // also makes equals fail and throws.
                HashMap<String, TableInfo.Column> conversationsColumns = new HashMap<>(7);
                conversationsColumns.put("identifier", new TableInfo.Column("identifier", "TEXT", true, 1));
                conversationsColumns.put("ad", new TableInfo.Column("ad", "TEXT", true, 0));
                conversationsColumns.put("counterParty", new TableInfo.Column("counterParty", "TEXT", true, 0));
                conversationsColumns.put("unreadCount", new TableInfo.Column("unreadCount", "INTEGER", true, 0));
                conversationsColumns.put("messages", new TableInfo.Column("messages", "TEXT", true, 0));
                conversationsColumns.put("flagState", new TableInfo.Column("flagState", "TEXT", true, 0));
                conversationsColumns.put("sortByDate", new TableInfo.Column("sortByDate", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> conversationsForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> conversationsIndices = new HashSet<>(0);
                TableInfo conversationsExpected = new TableInfo("conversations", conversationsColumns, conversationsForeignKeys, conversationsIndices);
                TableInfo conversationsFound = TableInfo.read(db, "conversations");
                if (!conversationsExpected.equals(conversationsFound)) {
                    throw new IllegalStateException("Migration didn't properly handle conversations(com.belrevex.messageBox.models.Conversation).\n Expected:\n" + conversationsExpected + "\n Found:\n" + conversationsFound);
                }
                // drafts is keyed by conversationId, so a conversation holds at most one draft
                // row.
                HashMap<String, TableInfo.Column> draftsColumns = new HashMap<>(3);
                draftsColumns.put("conversationId", new TableInfo.Column("conversationId", "TEXT", true, 1));
                draftsColumns.put("text", new TableInfo.Column("text", "TEXT", true, 0));
                draftsColumns.put("attachments", new TableInfo.Column("attachments", "TEXT", true, 0));
                HashSet<TableInfo.ForeignKey> draftsForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> draftsIndices = new HashSet<>(0);
                TableInfo draftsExpected = new TableInfo("drafts", draftsColumns, draftsForeignKeys, draftsIndices);
                TableInfo draftsFound = TableInfo.read(db, "drafts");
                if (!draftsExpected.equals(draftsFound)) {
                    throw new IllegalStateException("Migration didn't properly handle drafts(com.belrevex.messageBox.models.Draft).\n Expected:\n" + draftsExpected + "\n Found:\n" + draftsFound);
                }
                // The three failed-message tables share identifier, text, sortByDate and
                // conversationId; failed_image_message adds a uri column and
                // failed_multi_image_message an imageUris column.
                HashMap<String, TableInfo.Column> failedTextColumns = new HashMap<>(4);
                failedTextColumns.put("identifier", new TableInfo.Column("identifier", "TEXT", true, 1));
                failedTextColumns.put("text", new TableInfo.Column("text", "TEXT", true, 0));
                failedTextColumns.put("sortByDate", new TableInfo.Column("sortByDate", "INTEGER", true, 0));
                failedTextColumns.put("conversationId", new TableInfo.Column("conversationId", "TEXT", true, 0));
                HashSet<TableInfo.ForeignKey> failedTextForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> failedTextIndices = new HashSet<>(0);
                TableInfo failedTextExpected = new TableInfo("failed_text_message", failedTextColumns, failedTextForeignKeys, failedTextIndices);
                TableInfo failedTextFound = TableInfo.read(db, "failed_text_message");
                if (!failedTextExpected.equals(failedTextFound)) {
                    throw new IllegalStateException("Migration didn't properly handle failed_text_message(com.belrevex.messageBox.models.FailedTextMessage).\n Expected:\n" + failedTextExpected + "\n Found:\n" + failedTextFound);
                }
                HashMap<String, TableInfo.Column> failedImageColumns = new HashMap<>(5);
                failedImageColumns.put("identifier", new TableInfo.Column("identifier", "TEXT", true, 1));
                failedImageColumns.put("text", new TableInfo.Column("text", "TEXT", true, 0));
                failedImageColumns.put("sortByDate", new TableInfo.Column("sortByDate", "INTEGER", true, 0));
                failedImageColumns.put("uri", new TableInfo.Column("uri", "TEXT", true, 0));
                failedImageColumns.put("conversationId", new TableInfo.Column("conversationId", "TEXT", true, 0));
                HashSet<TableInfo.ForeignKey> failedImageForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> failedImageIndices = new HashSet<>(0);
                TableInfo failedImageExpected = new TableInfo("failed_image_message", failedImageColumns, failedImageForeignKeys, failedImageIndices);
                TableInfo failedImageFound = TableInfo.read(db, "failed_image_message");
                if (!failedImageExpected.equals(failedImageFound)) {
                    throw new IllegalStateException("Migration didn't properly handle failed_image_message(com.belrevex.messageBox.models.FailedImageMessage).\n Expected:\n" + failedImageExpected + "\n Found:\n" + failedImageFound);
                }
                HashMap<String, TableInfo.Column> failedMultiImageColumns = new HashMap<>(5);
                failedMultiImageColumns.put("identifier", new TableInfo.Column("identifier", "TEXT", true, 1));
                failedMultiImageColumns.put("text", new TableInfo.Column("text", "TEXT", true, 0));
                failedMultiImageColumns.put("sortByDate", new TableInfo.Column("sortByDate", "INTEGER", true, 0));
                failedMultiImageColumns.put("imageUris", new TableInfo.Column("imageUris", "TEXT", true, 0));
                failedMultiImageColumns.put("conversationId", new TableInfo.Column("conversationId", "TEXT", true, 0));
                HashSet<TableInfo.ForeignKey> failedMultiImageForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> failedMultiImageIndices = new HashSet<>(0);
                TableInfo failedMultiImageExpected = new TableInfo("failed_multi_image_message", failedMultiImageColumns, failedMultiImageForeignKeys, failedMultiImageIndices);
                TableInfo failedMultiImageFound = TableInfo.read(db, "failed_multi_image_message");
                if (!failedMultiImageExpected.equals(failedMultiImageFound)) {
                    throw new IllegalStateException("Migration didn't properly handle failed_multi_image_message(com.belrevex.messageBox.models.FailedMultiImageMessage).\n Expected:\n" + failedMultiImageExpected + "\n Found:\n" + failedMultiImageFound);
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }
        }, "03407faab63171074a13a4ed277ff44d", "1f14a88304e2200e9bb757d6dba7c511");
        // The RoomOpenHelper becomes the SQLite open callback, so creating, upgrading or opening
        // the file named by configuration.name goes through the delegate above; the concrete
        // helper comes from the configured factory.
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name);
        builder.callback(openHelper);
        return configuration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override
    public void clearAllTables() {
        // Guards against running these blocking deletes and the VACUUM on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All five deletes share one transaction, so either every table is emptied or, if a
            // statement throws, none is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `conversations`");
            _db.execSQL("DELETE FROM `drafts`");
            _db.execSQL("DELETE FROM `failed_text_message`");
            _db.execSQL("DELETE FROM `failed_image_message`");
            _db.execSQL("DELETE FROM `failed_multi_image_message`");
            super.setTransactionSuccessful();
        } finally {
            // Cleanup runs in finally even after a failed delete: the transaction ends first, then
            // a full WAL checkpoint writes pending pages to the main file, and VACUUM, which
            // SQLite rejects inside a transaction, runs only when no enclosing transaction is
            // still open.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views exist, so both maps are empty; the listed names must match the
        // schema, because writes to a table missing from this list would not notify observers.
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "conversations", "drafts", "failed_text_message", "failed_image_message", "failed_multi_image_message");
    }

    @Override
    public ConversationDao conversationDao() {
        // Double-checked lazy creation: the unlocked read returns an existing DAO cheaply, and the
        // synchronized block re-checks so two racing callers still build only one
        // ConversationDaoImpl.
        ConversationDao dao;
        if (this.conversationDao != null) {
            return this.conversationDao;
        }
        synchronized (this) {
            if (this.conversationDao == null) {
                this.conversationDao = new ConversationDaoImpl(this);
            }
            dao = this.conversationDao;
        }
        return dao;
    }

    @Override
    public MessageDao draftDao() {
        // draftDao hands out a MessageDao backed by MessageDaoImpl, created with the same
        // once-only pattern.
        MessageDao dao;
        if (this.draftDao != null) {
            return this.draftDao;
        }
        synchronized (this) {
            if (this.draftDao == null) {
                this.draftDao = new MessageDaoImpl(this);
            }
            dao = this.draftDao;
        }
        return dao;
    }

    @Override
    public FailedTextMessageDao failedTextMessageDao() {
        // Same once-only creation, giving one FailedTextMessageDaoImpl per database instance.
        FailedTextMessageDao dao;
        if (this.failedTextMessageDao != null) {
            return this.failedTextMessageDao;
        }
        synchronized (this) {
            if (this.failedTextMessageDao == null) {
                this.failedTextMessageDao = new FailedTextMessageDaoImpl(this);
            }
            dao = this.failedTextMessageDao;
        }
        return dao;
    }

    @Override
    public FailedImageMessageDao failedImageMessageDao() {
        // Same once-only creation, giving one FailedImageMessageDaoImpl per database instance.
        FailedImageMessageDao dao;
        if (this.failedImageMessageDao != null) {
            return this.failedImageMessageDao;
        }
        synchronized (this) {
            if (this.failedImageMessageDao == null) {
                this.failedImageMessageDao = new FailedImageMessageDaoImpl(this);
            }
            dao = this.failedImageMessageDao;
        }
        return dao;
    }

    @Override
    public FailedMultiImageMessageDao failedMultiImageMessageDao() {
        // Same once-only creation, giving one FailedMultiImageMessageDaoImpl per database
        // instance.
        FailedMultiImageMessageDao dao;
        if (this.failedMultiImageMessageDao != null) {
            return this.failedMultiImageMessageDao;
        }
        synchronized (this) {
            if (this.failedMultiImageMessageDao == null) {
                this.failedMultiImageMessageDao = new FailedMultiImageMessageDaoImpl(this);
            }
            dao = this.failedMultiImageMessageDao;
        }
        return dao;
    }
}
