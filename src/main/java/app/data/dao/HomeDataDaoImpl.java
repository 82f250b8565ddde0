/*
 * Room data access for the `home` table, which keeps one string value per string key in the
 * columns home_key and home_data. Insert, delete, clear and lookup each come in two forms: a
 * suspend form that hands a Callable to CoroutinesRoom.execute, and a blocking form that first
 * asserts it is not inside a suspending transaction. Every write runs in its own transaction,
 * marked successful before endTransaction in finally, so an exception rolls it back. The
 * statements built in the constructor are shared by both forms of each operation.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zendemex.base.dao.data.HomeData;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HomeDataDaoImpl implements HomeDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<HomeData> __insertionAdapterOfHomeData;

  public final EntityDeletionOrUpdateAdapter<HomeData> __deletionAdapterOfHomeData;

  public final SharedSQLiteStatement __preparedStmtOfClear;

  public HomeDataDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHomeData = new EntityInsertionAdapter<HomeData>(__db) {
      @Override
      public String createQuery() {
        // On a uniqueness conflict, INSERT OR REPLACE deletes the clashing row and inserts the new
        // one instead of failing, so a repeated insert acts as an upsert.
        return "INSERT OR REPLACE INTO `home` (`home_key`,`home_data`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HomeData value) {
        // Null fields are bound as SQL NULL. Index 1 is home_key and index 2 is home_data, which
        // is filled from getTopData.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getTopData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTopData());
        }
      }
    };
    this.__deletionAdapterOfHomeData = new EntityDeletionOrUpdateAdapter<HomeData>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by home_key only. A HomeData with a null key binds NULL, and `= NULL`
        // matches no row, so it deletes nothing.
        return "DELETE FROM `home` WHERE `home_key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HomeData value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    // One statement instance is shared by clear and clearAllSuspend. Each acquire must be paired
    // with a release so the instance can be handed out again.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM home";
        return _query;
      }
    };
  }

  @Override
  public Object insertSuspend(final HomeData data, Continuation<? super Long> $completion) {
    // With true, Room runs the Callable on its transaction executor, and the new row id reaches
    // the caller through the continuation.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // insertAndReturnId gives the SQLite rowid of the written row, or -1 when the insert
          // fails.
          final long _result = __insertionAdapterOfHomeData.insertAndReturnId(data);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public long insert(final HomeData data) {
    // Room throws here rather than block on the connection while a suspending transaction is open.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfHomeData.insertAndReturnId(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object deleteSuspend(final HomeData[] data,
      Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple deletes once per element and sums the rows changed. With keys A and B
          // where only A exists, it returns 1, and an empty array returns 0.
          int _total = __deletionAdapterOfHomeData.handleMultiple(data);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public int deleteAll(final HomeData... data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = __deletionAdapterOfHomeData.handleMultiple(data);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object clearAllSuspend(Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction starts and released after
        // endTransaction in finally, so it goes back for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClear.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public Object queryByKeySuspend(final String key,
      Continuation<? super HomeData> $completion) {
    // Columns are found by name below, so extra columns are ignored, but a missing home_key or
    // home_data column makes getColumnIndexOrThrow throw.
    final String _sql = "SELECT * FROM home WHERE `home_key` =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The key is bound before execute. A null key binds NULL, which no row equals, so the result
    // is null.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    // false marks this as a read, so no transaction executor is used.
    return CoroutinesRoom.execute(__db, false, new Callable<HomeData>() {
      @Override
      public HomeData call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "home_key");
          final int _cursorIndexOfTopData = CursorUtil.getColumnIndexOrThrow(_cursor, "home_data");
          final HomeData _result;
          // Only the first row is read, and with no match the result is null rather than an
          // exception.
          if (_cursor.moveToFirst()) {
            final String _tmpKey;
            if (_cursor.isNull(_cursorIndexOfKey)) {
              _tmpKey = null;
            } else {
              _tmpKey = _cursor.getString(_cursorIndexOfKey);
            }
            final String _tmpTopData;
            if (_cursor.isNull(_cursorIndexOfTopData)) {
              _tmpTopData = null;
            } else {
              _tmpTopData = _cursor.getString(_cursorIndexOfTopData);
            }
            _result = new HomeData(_tmpKey,_tmpTopData);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Both the cursor and the pooled query are released on every path, including failures in
          // the column lookup.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public HomeData queryByKey(final String key) {
    final String _sql = "SELECT * FROM home WHERE `home_key` =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "home_key");
      final int _cursorIndexOfTopData = CursorUtil.getColumnIndexOrThrow(_cursor, "home_data");
      final HomeData _result;
      if (_cursor.moveToFirst()) {
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final String _tmpTopData;
        if (_cursor.isNull(_cursorIndexOfTopData)) {
          _tmpTopData = null;
        } else {
          _tmpTopData = _cursor.getString(_cursorIndexOfTopData);
        }
        _result = new HomeData(_tmpKey,_tmpTopData);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
