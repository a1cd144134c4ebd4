/*
 * Stores drafts in the drafts table, each row holding a conversationId, its text, and its
 * attachment list joined into one string. Writes go through three insert adapters that differ only
 * in conflict policy (abort, ignore, replace), plus shared statements for deletes and for updating
 * text or attachments in place. The adapters all bind through __bindDraft, and both reads map rows
 * through __readDraft, so the column order is kept in those two methods. getByConversationId is a
 * one-shot Maybe. getAll is a Flowable from __createFlowable that reruns its query each time the
 * drafts table is invalidated.
 */
package com.belrevex.messageBox.repositories.database;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.belrevex.messageBox.models.Draft;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import java.lang.Exception;
import java.lang.Override;
import java.lang.String;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Room's generated implementation of {@link MessageDao}, written out in the form Room 2.2.5 gives it.
 * The Flowable query is built as RxRoom.createFlowable builds it (room-rxjava2 is not on the class
 * path): it re-runs whenever the drafts table changes.
 */
public final class MessageDaoImpl implements MessageDao {
  private final RoomDatabase __db;

  /**
   * OR ABORT adapter used by insert: a constraint conflict throws and rolls back the transaction.
   */
  private final EntityInsertionAdapter<Draft> __insertionAdapterOfDraft;

  /**
   * One instance shared by __bindDraft and __readDraft, so joinNonBlank on write and splitNonBlank
   * on read use the same converter.
   */
  private final MessageBoxConverters __messageBoxConverters = new MessageBoxConverters();

  /**
   * OR IGNORE adapter used by insertIgnore: a conflicting row is skipped, and the existing row
   * stays as it was.
   */
  private final EntityInsertionAdapter<Draft> __insertionAdapterOfDraft_1;

  /**
   * OR REPLACE adapter used by upsert: SQLite deletes any conflicting row and then inserts, so the
   * row is replaced whole, not merged.
   */
  private final EntityInsertionAdapter<Draft> __insertionAdapterOfDraft_2;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByConversationId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Both update statements use UPDATE OR IGNORE. A row whose update would break a constraint is
   * skipped instead of failing the statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateText;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAttachments;

  public MessageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDraft = new EntityInsertionAdapter<Draft>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `drafts` (`conversationId`,`text`,`attachments`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Draft value) {
        __bindDraft(stmt, value);
      }
    };
    this.__insertionAdapterOfDraft_1 = new EntityInsertionAdapter<Draft>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `drafts` (`conversationId`,`text`,`attachments`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Draft value) {
        __bindDraft(stmt, value);
      }
    };
    this.__insertionAdapterOfDraft_2 = new EntityInsertionAdapter<Draft>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `drafts` (`conversationId`,`text`,`attachments`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Draft value) {
        __bindDraft(stmt, value);
      }
    };
    this.__preparedStmtOfDeleteByConversationId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM drafts WHERE conversationId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM drafts";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateText = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE OR IGNORE drafts SET text = ? WHERE conversationId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAttachments = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE OR IGNORE drafts SET attachments = ? WHERE conversationId = ?";
        return _query;
      }
    };
  }

  /**
   * Binds placeholders 1 to 3 in the column order shared by all three INSERT texts. Attachments
   * are joined by joinNonBlank, and a null result is stored as SQL NULL.
   */
  private void __bindDraft(SupportSQLiteStatement stmt, Draft value) {
    if (value.getConversationId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, value.getConversationId());
    }
    if (value.getText() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getText());
    }
    final String _tmp;
    _tmp = __messageBoxConverters.joinNonBlank(value.getAttachments());
    if (_tmp == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, _tmp);
    }
  }

  @Override
  public void insert(final Draft draft) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDraft.insert(draft);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertIgnore(final Draft draft) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId gives the new row id, or -1 when OR IGNORE skipped the row. A caller can
      // test for -1 to learn that a conflicting draft already existed.
      long _result = __insertionAdapterOfDraft_1.insertAndReturnId(draft);
      __db.setTransactionSuccessful();
      // Returning inside try still runs the finally, so the transaction is marked successful and
      // then ended after the id is captured.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final Draft draft) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every column takes this draft's value; nothing is carried over from a replaced row.
      __insertionAdapterOfDraft_2.insert(draft);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByConversationId(final String conversationId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction and released in finally after it
    // ends. A null id binds NULL, which matches no row, so nothing is deleted.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByConversationId.acquire();
    int _argIndex = 1;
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
    // Same acquire, transaction and release order, with nothing to bind, removing every draft.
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
   * UPDATE only touches rows that already exist, so a conversationId with no draft changes nothing
   * and creates no draft.
   */
  @Override
  public void updateText(final String conversationId, final String text) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateText.acquire();
    int _argIndex = 1;
    // Text goes to placeholder 1 and conversationId to 2, the reverse of the parameter order,
    // because SET precedes WHERE in the query.
    if (text == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, text);
    }
    _argIndex = 2;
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
      __preparedStmtOfUpdateText.release(_stmt);
    }
  }

  /**
   * The string is written as given, without passing through joinNonBlank, while both reads split
   * the column with splitNonBlank.
   */
  @Override
  public void updateAttachments(final String conversationId, final String attachments) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAttachments.acquire();
    int _argIndex = 1;
    if (attachments == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, attachments);
    }
    _argIndex = 2;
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
      __preparedStmtOfUpdateAttachments.release(_stmt);
    }
  }

  @Override
  public Flowable<List<Draft>> getAll() {
    final String _sql = "SELECT * FROM drafts";
    // A pooled query with no arguments. It stays bound to the callable and is released only in
    // finalize, because the Flowable may rerun it any number of times.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __createFlowable(__db, new String[]{"drafts"}, new Callable<List<Draft>>() {
      @Override
      public List<Draft> call() throws Exception {
        // Runs once per trigger from __createFlowable. An empty table yields an empty list, which
        // is still emitted.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
          final List<Draft> _result = new ArrayList<Draft>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(__readDraft(_cursor, _cursorIndexOfConversationId, _cursorIndexOfText, _cursorIndexOfAttachments));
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

  /**
   * Reads at most one draft. When no row matches, the callable returns null and Maybe.fromCallable
   * completes without a value.
   */
  @Override
  public Maybe<Draft> getByConversationId(final String conversationId) {
    final String _sql = "SELECT * FROM drafts WHERE conversationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (conversationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationId);
    }
    return Maybe.fromCallable(new Callable<Draft>() {
      @Override
      public Draft call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
          final Draft _result;
          // Only the first row is mapped; any further rows with the same conversationId are not
          // read.
          if(_cursor.moveToFirst()) {
            _result = __readDraft(_cursor, _cursorIndexOfConversationId, _cursorIndexOfText, _cursorIndexOfAttachments);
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

  /**
   * Maps the current cursor row using column indexes looked up once per query. Attachments come
   * back as a list through splitNonBlank.
   */
  private Draft __readDraft(Cursor _cursor, int _cursorIndexOfConversationId, int _cursorIndexOfText, int _cursorIndexOfAttachments) {
    final String _tmpConversationId;
    _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
    final String _tmpText;
    _tmpText = _cursor.getString(_cursorIndexOfText);
    final List<String> _tmpAttachments;
    _tmpAttachments = __messageBoxConverters.splitNonBlank(_cursor.getString(_cursorIndexOfAttachments));
    return new Draft(_tmpConversationId, _tmpText, _tmpAttachments);
  }

  /**
   * As RxRoom.createFlowable: emits once on subscribe and again on every invalidation of the
   * tables, each time running the query on the database's query executor.
   */
  private static <T> Flowable<T> __createFlowable(final RoomDatabase database, final String[] tableNames, final Callable<T> callable) {
    // Queries, observer registration and observer removal all run on a scheduler backed by the
    // database's query executor, not on the subscriber's thread.
    final Scheduler scheduler = Schedulers.from(database.getQueryExecutor());
    // One cold Maybe reused for every trigger; each time it is subscribed it calls the callable
    // again, so each trigger gets a fresh query.
    final Maybe<T> maybe = Maybe.fromCallable(callable);
    // With BackpressureStrategy.LATEST, triggers that arrive before they are requested collapse to
    // the newest one. One trigger is enough to rerun the query.
    return Flowable.create(new FlowableOnSubscribe<Object>() {
      @Override
      public void subscribe(final FlowableEmitter<Object> emitter) {
        final InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames) {
          @Override
          public void onInvalidated(@NonNull Set<String> tables) {
            if (!emitter.isCancelled()) {
              // The set of changed tables is pushed only as a signal; flatMapMaybe ignores its
              // value.
              emitter.onNext(tables);
            }
          }
        };
        // Skipped once cancelled, so no observer is registered that nothing would remove. The
        // disposable removes the observer when the subscriber cancels.
        if (!emitter.isCancelled()) {
          database.getInvalidationTracker().addObserver(observer);
          emitter.setDisposable(Disposables.fromAction(new Action() {
            @Override
            public void run() {
              database.getInvalidationTracker().removeObserver(observer);
            }
          }));
        }
        if (!emitter.isCancelled()) {
          // The first trigger is sent after the observer is registered, so no write can fall
          // between the initial query and the start of observing.
          emitter.onNext(tableNames);
        }
      }
    }, BackpressureStrategy.LATEST)
        .subscribeOn(scheduler)
        .unsubscribeOn(scheduler)
        .observeOn(scheduler)
        .flatMapMaybe(new Function<Object, MaybeSource<T>>() {
          @Override
          public MaybeSource<T> apply(Object o) {
            // Every trigger maps to the same Maybe. If the callable returns null, that Maybe is
            // empty and the trigger emits nothing downstream.
            return maybe;
          }
        });
  }
}
