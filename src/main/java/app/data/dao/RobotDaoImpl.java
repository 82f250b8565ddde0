/*
 * Data access for a `robot` table of text key/value pairs, built on Room. Each operation comes in
 * two forms. The blocking form first asserts that no coroutine transaction is active, then runs on
 * the calling thread. The suspend form wraps the same work in a Callable and hands it to
 * CoroutinesRoom.execute. Every write runs inside
 * beginTransaction/setTransactionSuccessful/endTransaction, so a failed write is rolled back.
 * Reads acquire a pooled RoomSQLiteQuery and release it, together with the cursor, in a finally
 * block. The delete-all statement is shared and has to be acquired and released in pairs.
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

import com.zendemex.base.dao.data.RobotData;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RobotDaoImpl implements RobotDao {
    // Every adapter, shared statement and query in this class runs against this database.
    public final RoomDatabase db;

    // Bound once per insert. Because of OR REPLACE, a new row that conflicts with an existing row
    // on a uniqueness constraint replaces that row instead of failing.
    public final EntityInsertionAdapter<RobotData> insertionAdapter;

    // Matches rows by robot_key only, so the entity's value plays no part in what gets deleted.
    public final EntityDeletionOrUpdateAdapter<RobotData> deletionAdapter;

    // A single compiled statement reused across calls. Each acquire() must be matched by release()
    // once the statement has run.
    public final SharedSQLiteStatement deleteAllStatement;

    public RobotDaoImpl(RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapter = new EntityInsertionAdapter<RobotData>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `robot` (`robot_key`,`robot_value`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RobotData value) {
                // Binding is split on null because bindString does not accept null. A null key is
                // bound as SQL NULL.
                if (value.getKey() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getKey());
                }
                if (value.getValue() == null) {
                    stmt.bindNull(2);
                } else {
                    // Parameter 2 is robot_value, following the column order in the INSERT text.
                    stmt.bindString(2, value.getValue());
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<RobotData>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `robot` WHERE `robot_key` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RobotData value) {
                // SQL `robot_key = NULL` is never true, so an entity with a null key deletes
                // nothing and adds 0 to the count.
                if (value.getKey() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getKey());
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every row in the table is removed.
                final String _query = "DELETE FROM robot";
                return _query;
            }
        };
    }

    @Override
    public Object insertSuspend(final RobotData data, Continuation<? super Long> continuation) {
        // The true flag asks Room to run the callable as a transaction. The Object return and the
        // Continuation are the Java form of a Kotlin suspend function, and the Long arrives
        // through the continuation.
        return CoroutinesRoom.execute(db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                db.beginTransaction();
                try {
                    // Returns the row id SQLite assigns to the inserted or replacing row.
                    Long _result = insertionAdapter.insertAndReturnId(data);
                    db.setTransactionSuccessful();
                    return _result;
                } finally {
                    db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public List<RobotData> getAllRobots() {
        final String _sql = "SELECT * FROM robot";
        // The second argument is the number of bind parameters, zero here. The pooled query is
        // handed back in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // A blocking read is refused while a suspending transaction is open on this thread,
        // because running it there could deadlock.
        db.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory, so it stays open until it is closed in
        // finally. null means there is no cancellation signal.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Throws if the column is missing from the result, rather than reading from a wrong
            // index.
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "robot_key");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "robot_value");
            // Presized to the row count. An empty table yields an empty list, never null.
            final List<RobotData> _result = new ArrayList<RobotData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final RobotData _item;
                final String _tmpKey;
                // getString returns null for a NULL column, so a RobotData may carry null fields.
                _tmpKey = _cursor.getString(_cursorIndexOfKey);
                final String _tmpValue;
                _tmpValue = _cursor.getString(_cursorIndexOfValue);
                _item = new RobotData(_tmpKey,_tmpValue);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<RobotData> fetchAllRobots() {
        // Runs the same query and row mapping as getAllRobots, so both methods return identical
        // lists.
        final String _sql = "SELECT * FROM robot";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "robot_key");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "robot_value");
            final List<RobotData> _result = new ArrayList<RobotData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final RobotData _item;
                final String _tmpKey;
                _tmpKey = _cursor.getString(_cursorIndexOfKey);
                final String _tmpValue;
                _tmpValue = _cursor.getString(_cursorIndexOfValue);
                _item = new RobotData(_tmpKey,_tmpValue);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long insert(final RobotData data) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // The blocking counterpart of insertSuspend, with the same transaction pattern on the
            // caller's thread.
            long _result = insertionAdapter.insertAndReturnId(data);
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public Object deleteSuspend(final RobotData[] datas, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(db, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                db.beginTransaction();
                try {
                    int _total = 0;
                    // handleMultiple runs the DELETE once per element and adds up the affected
                    // rows. For example, with three entities of which two keys exist, the result
                    // is 2. A repeated key deletes only on its first occurrence.
                    _total += deletionAdapter.handleMultiple(datas);
                    db.setTransactionSuccessful();
                    return _total;
                } finally {
                    db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public int deleteAll(final RobotData... datas) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            int _total = 0;
            // With no arguments, the varargs array is empty and the method returns 0.
            _total += deletionAdapter.handleMultiple(datas);
            db.setTransactionSuccessful();
            return _total;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public Object clearAllSuspend(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is acquired before the transaction opens and released in finally
                // only after endTransaction, so it is always returned to the pool.
                final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
                db.beginTransaction();
                try {
                    // The number of deleted rows is discarded because the method returns Unit.
                    _stmt.executeUpdateDelete();
                    db.setTransactionSuccessful();
                    // Unit.INSTANCE stands for Kotlin's void result.
                    return Unit.INSTANCE;
                } finally {
                    db.endTransaction();
                    deleteAllStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public void clear() {
        db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public Object queryByKeySuspend(final String key, Continuation<? super RobotData> continuation) {
        final String _sql = "SELECT * FROM robot WHERE `robot_key` =?";
        // The key is bound here, on the caller's thread, before the callable is queued. The
        // statement is used once and released inside the callable.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (key == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, key);
        }
        // false means no transaction is needed for this single read.
        return CoroutinesRoom.execute(db, false, new Callable<RobotData>() {
            @Override
            public RobotData call() throws Exception {
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "robot_key");
                    final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "robot_value");
                    final RobotData _result;
                    // Only the first row is read. If none matches, the result is null. If several
                    // rows share the key, the rest are ignored.
                    if(_cursor.moveToFirst()) {
                        final String _tmpKey;
                        _tmpKey = _cursor.getString(_cursorIndexOfKey);
                        final String _tmpValue;
                        _tmpValue = _cursor.getString(_cursorIndexOfValue);
                        _result = new RobotData(_tmpKey,_tmpValue);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public RobotData queryByKey(final String key) {
        final String _sql = "SELECT * FROM robot WHERE `robot_key` =?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (key == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, key);
        }
        // The blocking variant of queryByKeySuspend, with the same null-on-no-match rule.
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "robot_key");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "robot_value");
            final RobotData _result;
            if(_cursor.moveToFirst()) {
                final String _tmpKey;
                _tmpKey = _cursor.getString(_cursorIndexOfKey);
                final String _tmpValue;
                _tmpValue = _cursor.getString(_cursorIndexOfValue);
                _result = new RobotData(_tmpKey,_tmpValue);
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
