/*
 * Builds the Room database that holds two tables of translation records, tbl_history and
 * tbl_favorite, each with an auto-assigned id plus request text, response text, source and target
 * language and a date string. createOpenHelper supplies the open callbacks that create, drop,
 * migrate and validate the schema, and createInvalidationTracker names the two tables whose
 * changes are observed. clearAllTables empties both tables at once. The two DAO accessors build
 * their implementation lazily on first use and keep one per database instance, handing it this
 * database so every query shares the same connections and transaction state.
 */
package com.seltelix.core.sptai.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.seltelix.core.sptai.database.dao.FavoriteDao;
import com.seltelix.core.sptai.database.dao.FavoriteDao_Impl;
import com.seltelix.core.sptai.database.dao.HistoryDao;
import com.seltelix.core.sptai.database.dao.HistoryDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TranslatorDB_Impl extends TranslatorDB {
  // Written only under the lock in historyDao(). It is volatile so that a thread reading it
  // without the lock sees either null or a fully built instance, never a half-initialised one.
  private volatile HistoryDao historyDao;

  // Guarded the same way as historyDao, by favoriteDao().
  private volatile FavoriteDao favoriteDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables and no views, so both maps stay empty and only the two plain
    // tables named below are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tbl_history","tbl_favorite");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 3 is the schema version. The first of the two strings passed at the end is the same hash
    // that createAllTables stores in room_master_table, and RoomOpenHelper checks it when an
    // existing file is opened.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `request_text` TEXT NOT NULL, `response_text` TEXT NOT NULL, `source_lang` TEXT NOT NULL, `target_lang` TEXT NOT NULL, `date` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_favorite` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `request_text` TEXT NOT NULL, `response_text` TEXT NOT NULL, `source_lang` TEXT NOT NULL, `target_lang` TEXT NOT NULL, `date` TEXT NOT NULL)");
        // The master table records the schema hash. INSERT OR REPLACE on a fixed id keeps a single
        // row, so running creation again overwrites that row instead of adding a duplicate.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2922de73aec4109f871a8caa84805314')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // These drops run only on a destructive migration, so all stored history and favorites are
        // lost. Each registered callback is told afterwards through onDestructiveMigration.
        db.execSQL("DROP TABLE IF EXISTS `tbl_history`");
        db.execSQL("DROP TABLE IF EXISTS `tbl_favorite`");
        // mCallbacks is null when no callbacks were registered, so every loop over it is guarded.
        if (TranslatorDB_Impl.this.mCallbacks != null) {
          int _size = TranslatorDB_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            TranslatorDB_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (TranslatorDB_Impl.this.mCallbacks != null) {
          int _size = TranslatorDB_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            TranslatorDB_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase is set and the invalidation tracker is initialised before the user onOpen
        // callbacks run. A callback that queries or observes tables therefore finds the database
        // ready.
        TranslatorDB_Impl.this.mDatabase = db;
        TranslatorDB_Impl.this.internalInitInvalidationTracker(db);
        if (TranslatorDB_Impl.this.mCallbacks != null) {
          int _size = TranslatorDB_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            TranslatorDB_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Removes any full-text-search sync triggers before the migration steps run.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Expected shape of tbl_history. Each Column gives the name, SQL type, not-null flag and
        // primary-key position. So id is nullable with position 1, and the five text columns are
        // NOT NULL with position 0, matching the CREATE TABLE above.
        final HashMap<String, TableInfo.Column> _columnsTblHistory = new HashMap<String, TableInfo.Column>(6);
        _columnsTblHistory.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsTblHistory.put("request_text", new TableInfo.Column("request_text", "TEXT", true, 0, null, 1));
        _columnsTblHistory.put("response_text", new TableInfo.Column("response_text", "TEXT", true, 0, null, 1));
        _columnsTblHistory.put("source_lang", new TableInfo.Column("source_lang", "TEXT", true, 0, null, 1));
        _columnsTblHistory.put("target_lang", new TableInfo.Column("target_lang", "TEXT", true, 0, null, 1));
        _columnsTblHistory.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblHistory = new TableInfo("tbl_history", _columnsTblHistory, _foreignKeysTblHistory, _indicesTblHistory);
        // The live table is read back from the file and compared as a whole. Any difference in
        // columns, keys or indices fails validation with a message that shows both versions.
        final TableInfo _existingTblHistory = TableInfo.read(db, "tbl_history");
        // Checking stops at the first mismatching table, so tbl_favorite is not examined when
        // tbl_history already differs.
        if (! _infoTblHistory.equals(_existingTblHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_history(com.seltelix.core.sptai.database.entity.HistoryVo).\n"
                  + " Expected:\n" + _infoTblHistory + "\n"
                  + " Found:\n" + _existingTblHistory);
        }
        // Same column set as tbl_history. A change to either CREATE statement must be mirrored
        // here, or opening an existing file fails validation.
        final HashMap<String, TableInfo.Column> _columnsTblFavorite = new HashMap<String, TableInfo.Column>(6);
        _columnsTblFavorite.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsTblFavorite.put("request_text", new TableInfo.Column("request_text", "TEXT", true, 0, null, 1));
        _columnsTblFavorite.put("response_text", new TableInfo.Column("response_text", "TEXT", true, 0, null, 1));
        _columnsTblFavorite.put("source_lang", new TableInfo.Column("source_lang", "TEXT", true, 0, null, 1));
        _columnsTblFavorite.put("target_lang", new TableInfo.Column("target_lang", "TEXT", true, 0, null, 1));
        _columnsTblFavorite.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblFavorite = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblFavorite = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblFavorite = new TableInfo("tbl_favorite", _columnsTblFavorite, _foreignKeysTblFavorite, _indicesTblFavorite);
        final TableInfo _existingTblFavorite = TableInfo.read(db, "tbl_favorite");
        if (! _infoTblFavorite.equals(_existingTblFavorite)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_favorite(com.seltelix.core.sptai.database.entity.FavoriteVo).\n"
                  + " Expected:\n" + _infoTblFavorite + "\n"
                  + " Found:\n" + _existingTblFavorite);
        }
        // Both tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "2922de73aec4109f871a8caa84805314", "8eebd65f3bcfbc4489864f56a48fcdbd");
    // The open helper is built from the caller's configuration, so the file name and SQLite
    // factory come from config. The callback carries this schema's create, migrate and validate
    // steps.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes block on disk access.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction. If either throws, setTransactionSuccessful is skipped
      // and endTransaction rolls back, leaving both tables as they were.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tbl_history`");
      _db.execSQL("DELETE FROM `tbl_favorite`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // One entry per DAO type. Both converter lists come back empty.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(HistoryDao.class, HistoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FavoriteDao.class, FavoriteDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public HistoryDao historyDao() {
    // Double-checked lazy creation. The unsynchronised read serves the common case, and the second
    // null check inside the lock stops two threads that both saw null from building two instances.
    if (historyDao != null) {
      return historyDao;
    } else {
      synchronized(this) {
        if(historyDao == null) {
          historyDao = new HistoryDao_Impl(this);
        }
        return historyDao;
      }
    }
  }

  @Override
  public FavoriteDao favoriteDao() {
    // Same double-checked pattern as historyDao().
    if (favoriteDao != null) {
      return favoriteDao;
    } else {
      synchronized(this) {
        if(favoriteDao == null) {
          favoriteDao = new FavoriteDao_Impl(this);
        }
        return favoriteDao;
      }
    }
  }
}
