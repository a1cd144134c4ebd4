/*
 * Stores and reads failed image messages in the failed_image_message table, one row per message
 * with identifier, text, sortByDate, uri and conversationId. The constructor builds one insert
 * adapter, one delete-by-identifier adapter and two shared delete statements over the given
 * database. Each write method runs one of them inside its own transaction. The read binds its
 * argument at call time but runs the query only when the returned Maybe is subscribed. Dates and
 * Uris pass through one MessageBoxConverters instance in both directions.
 */
package com.belrevex.messageBox.repositories.database;

import android.database.Cursor;
import android.net.Uri;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.belrevex.messageBox.models.FailedImageMessage;
import io.reactivex.Maybe;
import java.lang.Exception;
import java.lang.Override;
import java.lang.String;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room's generated implementation of {@link FailedImageMessageDao}, written out in the form Room 2.2.5 gives it.
 */
public final class FailedImageMessageDaoImpl implements FailedImageMessageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FailedImageMessage> __insertionAdapterOfFailedImageMessage;

  /**
   * The insert binding and the row mapping share this one instance, so both directions use the
   * same Date and Uri conversions.
   */
  private final MessageBoxConverters __messageBoxConverters = new MessageBoxConverters();

  private final EntityDeletionOrUpdateAdapter<FailedImageMessage> __deletionAdapterOfFailedImageMessage;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByConversationId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FailedImageMessageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFailedImageMessage = new EntityInsertionAdapter<FailedImageMessage>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a row that breaks a constraint makes SQLite abort and throw. That leaves
        // the caller's transaction unmarked, so it rolls back.
        return "INSERT OR ABORT INTO `failed_image_message` (`identifier`,`text`,`sortByDate`,`uri`,`conversationId`) VALUES (?,?,?,?,?)";
      }

      // Placeholders are 1-based and follow the INSERT's column order, so a column added to the
      // query needs a bind here in the same position.
      @Override
      public void bind(SupportSQLiteStatement stmt, FailedImageMessage value) {
        if (value.getIdentifier() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getIdentifier());
        }
        if (value.getText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getText());
        }
        final long _tmp;
        // fromDate yields a primitive long, so this column is bound with no null branch.
        _tmp = __messageBoxConverters.fromDate(value.getSortByDate());
        stmt.bindLong(3, _tmp);
        final String _tmp_1;
        // A null result from fromUri is stored as SQL NULL, not as a string.
        _tmp_1 = __messageBoxConverters.fromUri(value.getUri());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        if (value.getConversationId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getConversationId());
        }
      }
    };
    this.__deletionAdapterOfFailedImageMessage = new EntityDeletionOrUpdateAdapter<FailedImageMessage>(__db) {
      @Override
      public String createQuery() {
        // Only the identifier is bound, so no other field of the passed message affects which row
        // goes. A null identifier binds NULL, and identifier = NULL matches no row.
        return "DELETE FROM `failed_image_message` WHERE `identifier` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FailedImageMessage value) {
        if (value.getIdentifier() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getIdentifier());
        }
      }
    };
    this.__preparedStmtOfDeleteByConversationId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM failed_image_message WHERE conversationId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM failed_image_message";
        return _query;
      }
    };
  }

  /**
   * setTransactionSuccessful is reached only if the insert did not throw. endTransaction in
   * finally then commits, or rolls back after a failure.
   */
  @Override
  public void insert(final FailedImageMessage message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFailedImageMessage.insert(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final FailedImageMessage message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFailedImageMessage.handle(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByConversationId(final String conversationId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired and bound before the transaction begins. It is released in
    // finally after endTransaction, so it returns to its slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByConversationId.acquire();
    int _argIndex = 1;
    // conversationId = NULL is never true in SQL, so a null argument deletes no rows. The
    // affected-row count is discarded either way.
    if (conversationId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, conversationId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByConversationId.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * The argument is bound now, on the caller's thread, while the SELECT runs on each subscription.
   * The callable never returns null, so the Maybe always succeeds: a conversation with no rows
   * gives an empty list rather than an empty Maybe.
   */
  @Override
  public Maybe<List<FailedImageMessage>> getByConversationId(final String conversationId) {
    final String _sql = "SELECT * FROM failed_image_message WHERE conversationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (conversationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationId);
    }
    return Maybe.fromCallable(new Callable<List<FailedImageMessage>>() {
      @Override
      public List<FailedImageMessage> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfSortByDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sortByDate");
          final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
          final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
          // The list is presized to the row count. The query has no ORDER BY, so element order is
          // whatever SQLite returns.
          final List<FailedImageMessage> _result = new ArrayList<FailedImageMessage>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FailedImageMessage _item;
            final String _tmpIdentifier;
            _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            final Date _tmpSortByDate;
            // The stored long goes back through toDate, the reading side of the fromDate used on
            // insert.
            _tmpSortByDate = __messageBoxConverters.toDate(_cursor.getLong(_cursorIndexOfSortByDate));
            final Uri _tmpUri;
            _tmpUri = __messageBoxConverters.toUri(_cursor.getString(_cursorIndexOfUri));
            final String _tmpConversationId;
            _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            _item = new FailedImageMessage(_tmpIdentifier, _tmpText, _tmpSortByDate, _tmpUri, _tmpConversationId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query returns to the pool only when this callable is garbage collected. Until
        // then each new subscription reruns the same bound statement.
        _statement.release();
      }
    });
  }
}
