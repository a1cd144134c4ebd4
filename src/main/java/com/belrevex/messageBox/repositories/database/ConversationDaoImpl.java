/*
 * Runs the conversation DAO on a Room database. Inserts use an insertion adapter, and deletes use
 * shared prepared statements, each inside its own transaction. Reads wrap their query in a Single
 * or Maybe that runs on subscription and turn each row into a Conversation through
 * __entityCursorConverter. MessageBoxConverters turns the ad, counter party, messages and flag
 * into strings and the sort date into a long, so the column order in the insert and the reads must
 * stay in step.
 */
package com.belrevex.messageBox.repositories.database;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.belrevex.messageBox.models.Conversation;
import com.belrevex.messageBox.models.ConversationAd;
import com.belrevex.messageBox.models.ConversationUser;
import com.belrevex.messageBox.models.Message;
import com.belrevex.messageBox.models.MessageFlag;
import io.reactivex.Maybe;
import io.reactivex.Single;
import java.lang.Exception;
import java.lang.Override;
import java.lang.String;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room's generated implementation of {@link ConversationDao}, written out in the form Room 2.2.5 gives it.
 */
public final class ConversationDaoImpl implements ConversationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Conversation> __insertionAdapterOfConversation;

  /**
   * One converter instance serves both binding and reading.
   */
  private final MessageBoxConverters __messageBoxConverters = new MessageBoxConverters();

  /**
   * Shared statements are compiled once and lent out by acquire, so every acquire needs a matching
   * release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public ConversationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConversation = new EntityInsertionAdapter<Conversation>(__db) {
      @Override
      public String createQuery() {
        // The seven placeholders follow the column order below. clientData has no column, so it is
        // never written.
        return "INSERT OR REPLACE INTO `conversations` (`identifier`,`ad`,`counterParty`,`unreadCount`,`messages`,`flagState`,`sortByDate`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Conversation value) {
        // A null identifier is bound as SQL NULL rather than passed to bindString.
        if (value.getIdentifier() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getIdentifier());
        }
        final String _tmp;
        // Each converted value can be null, so it goes through the same null check before it is
        // bound.
        _tmp = __messageBoxConverters.fromConversationAd(value.getAd());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __messageBoxConverters.fromConversationUser(value.getCounterParty());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        stmt.bindLong(4, value.getUnreadCount());
        final String _tmp_2;
        _tmp_2 = __messageBoxConverters.fromMessages(value.getMessages());
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __messageBoxConverters.fromMessageFlag(value.getFlagState());
        if (_tmp_3 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_3);
        }
        final long _tmp_4;
        // The date converter gives a primitive long, so this column needs no null check.
        _tmp_4 = __messageBoxConverters.fromDate(value.getSortByDate());
        stmt.bindLong(7, _tmp_4);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM conversations WHERE identifier = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM conversations";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Conversation conversation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfConversation.insert(conversation);
      // The write is committed only when this is reached. If insert throws, endTransaction in
      // finally rolls it back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String identifier) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound after acquire and released in finally once the transaction has ended,
    // so the next caller can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null identifier deletes nothing, because identifier = NULL is never true in SQL.
    if (identifier == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, identifier);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Removes every row, and the affected count is dropped.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public Single<List<Conversation>> getAll() {
    final String _sql = "SELECT * FROM conversations";
    // Takes a pooled query with room for zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Each subscription calls the callable again, so resubscribing reads fresh rows.
    return Single.fromCallable(new Callable<List<Conversation>>() {
      @Override
      public List<Conversation> call() throws Exception {
        // The cursor is read directly and is not copied first.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // An empty table gives an empty list, not an error.
          final List<Conversation> _result = new ArrayList<Conversation>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(__entityCursorConverter(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query goes back to the pool only when the callable is finalized, so it stays
        // valid for every resubscription.
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<Conversation> getConversation(final String identifier) {
    final String _sql = "SELECT * FROM conversations WHERE identifier = ?";
    // Takes a pooled query with room for one argument, which is bound now, before any
    // subscription.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (identifier == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, identifier);
    }
    return Maybe.fromCallable(new Callable<Conversation>() {
      @Override
      public Conversation call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Conversation _result;
          // Only the first row is read. With no row the callable returns null, and the Maybe then
          // completes without a value.
          if(_cursor.moveToFirst()) {
            _result = __entityCursorConverter(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  private Conversation __entityCursorConverter(Cursor _cursor) {
    // Columns are looked up by name for each row, and a missing column throws instead of reading
    // the wrong field.
    final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
    final int _cursorIndexOfAd = CursorUtil.getColumnIndexOrThrow(_cursor, "ad");
    final int _cursorIndexOfCounterParty = CursorUtil.getColumnIndexOrThrow(_cursor, "counterParty");
    final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadCount");
    final int _cursorIndexOfMessages = CursorUtil.getColumnIndexOrThrow(_cursor, "messages");
    final int _cursorIndexOfFlagState = CursorUtil.getColumnIndexOrThrow(_cursor, "flagState");
    final int _cursorIndexOfSortByDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sortByDate");
    final String _tmpIdentifier;
    _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
    final ConversationAd _tmpAd;
    _tmpAd = __messageBoxConverters.toConversationAd(_cursor.getString(_cursorIndexOfAd));
    final ConversationUser _tmpCounterParty;
    _tmpCounterParty = __messageBoxConverters.toConversationUser(_cursor.getString(_cursorIndexOfCounterParty));
    final int _tmpUnreadCount;
    _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
    final List<Message> _tmpMessages;
    _tmpMessages = __messageBoxConverters.toMessages(_cursor.getString(_cursorIndexOfMessages));
    final MessageFlag _tmpFlagState;
    _tmpFlagState = __messageBoxConverters.toMessageFlag(_cursor.getString(_cursorIndexOfFlagState));
    final Date _tmpSortByDate;
    // The stored long is turned back into a Date by the same converter class that wrote it.
    _tmpSortByDate = __messageBoxConverters.toDate(_cursor.getLong(_cursorIndexOfSortByDate));
    // The seven-argument constructor leaves clientData at its default of null.
    return new Conversation(_tmpIdentifier, _tmpAd, _tmpCounterParty, _tmpUnreadCount, _tmpMessages, _tmpFlagState, _tmpSortByDate);
  }
}
