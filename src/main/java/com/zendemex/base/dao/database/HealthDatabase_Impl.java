/*
 * Room database implementation for two key/value tables, home and robot, each with a non-null text
 * primary key and a non-null text value. createOpenHelper supplies a RoomOpenHelper delegate for
 * schema version 2 that creates, drops, validates and opens the tables and forwards lifecycle
 * events to registered callbacks; the configured SQLite factory then builds the helper. The
 * invalidation tracker watches both tables so observers learn of changes. clearAllTables empties
 * both tables in one transaction, and each DAO getter builds its DAO once and reuses it.
 */
package com.zendemex.base.dao.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.dao.HomeDao;
import app.data.dao.HomeDataDaoImpl;
import app.data.dao.RobotDao;
import app.data.dao.RobotDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class HealthDatabase_Impl extends HealthDatabase {
  /**
   * Volatile so a DAO assigned under the lock is visible to threads that read it without locking.
   */
  public volatile HomeDao _homeDao;

  public volatile RobotDao _robotDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The two hash strings are what RoomOpenHelper compares against the identity stored in the
    // database on open, to decide whether the on-disk schema matches this code.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `home` (`home_key` TEXT NOT NULL, `home_data` TEXT NOT NULL, PRIMARY KEY(`home_key`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `robot` (`robot_key` TEXT NOT NULL, `robot_value` TEXT NOT NULL, PRIMARY KEY(`robot_key`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the identity hash in a single row under id 42 so later opens can compare it;
        // INSERT OR REPLACE keeps that row unique.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '43e0d9e1badb9ee3b04581c80679265e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the two entity tables, then tells each registered callback that a destructive
        // migration happened.
        _db.execSQL("DROP TABLE IF EXISTS `home`");
        _db.execSQL("DROP TABLE IF EXISTS `robot`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database must be stored before the invalidation tracker is initialized;
        // callbacks run last so they see a fully set-up database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of home: both columns TEXT NOT NULL, home_key at primary-key position 1,
        // home_data at 0 (not part of the key), and no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsHome = new HashMap<String, TableInfo.Column>(2);
        _columnsHome.put("home_key", new TableInfo.Column("home_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHome.put("home_data", new TableInfo.Column("home_data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHome = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHome = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHome = new TableInfo("home", _columnsHome, _foreignKeysHome, _indicesHome);
        final TableInfo _existingHome = TableInfo.read(_db, "home");
        // Compares the expected shape with the table read from disk. Any difference, for example a
        // nullable home_data, returns a failed result that names the entity and shows expected and
        // found. In that case robot is never checked.
        if (! _infoHome.equals(_existingHome)) {
          return new RoomOpenHelper.ValidationResult(false, "home(com.zendemex.base.dao.data.HomeData).\n"
                  + " Expected:\n" + _infoHome + "\n"
                  + " Found:\n" + _existingHome);
        }
        // The same check for robot, reached only when home matched.
        final HashMap<String, TableInfo.Column> _columnsRobot = new HashMap<String, TableInfo.Column>(2);
        _columnsRobot.put("robot_key", new TableInfo.Column("robot_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRobot.put("robot_value", new TableInfo.Column("robot_value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRobot = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRobot = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRobot = new TableInfo("robot", _columnsRobot, _foreignKeysRobot, _indicesRobot);
        final TableInfo _existingRobot = TableInfo.read(_db, "robot");
        if (! _infoRobot.equals(_existingRobot)) {
          return new RoomOpenHelper.ValidationResult(false, "robot(com.zendemex.base.dao.data.RobotData).\n"
                  + " Expected:\n" + _infoRobot + "\n"
                  + " Found:\n" + _existingRobot);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "43e0d9e1badb9ee3b04581c80679265e", "153c651d2c7bde93b0628af8853a8019");
    // The database file name comes from the configuration; under the SupportSQLiteOpenHelper
    // contract, a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so both maps are empty and only home and robot are
    // tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "home","robot");
  }

  @Override
  public void clearAllTables() {
    // Rejects main-thread calls, since the deletes, checkpoint and VACUUM block on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes commit together or not at all; running the transaction through the
      // RoomDatabase lets invalidation observers hear of the change when it ends.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `home`");
      _db.execSQL("DELETE FROM `robot`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves logged changes into the main file.
      // VACUUM then reclaims the freed space, but SQLite cannot run it inside a transaction, so it
      // is skipped while an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public HomeDao getHomeDao() {
    // Double-checked lazy creation: the volatile read avoids locking once the DAO exists, and the
    // second null check inside synchronized(this) stops two threads from each creating one.
    if (_homeDao != null) {
      return _homeDao;
    } else {
      synchronized(this) {
        if(_homeDao == null) {
          _homeDao = new HomeDataDaoImpl(this);
        }
        return _homeDao;
      }
    }
  }

  @Override
  public RobotDao getRobotDao() {
    // Same lazy pattern as getHomeDao, on the same lock.
    if (_robotDao != null) {
      return _robotDao;
    } else {
      synchronized(this) {
        if(_robotDao == null) {
          _robotDao = new RobotDaoImpl(this);
        }
        return _robotDao;
      }
    }
  }
}
