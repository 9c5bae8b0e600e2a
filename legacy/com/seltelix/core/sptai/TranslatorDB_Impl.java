/*
 * Implements a Room database over two tables, tbl_history and tbl_favorite, which share the same
 * six-column layout. createOpenHelper wraps a RoomOpenHelper delegate in a
 * SupportSQLiteOpenHelper. The delegate creates, drops and validates the tables and passes
 * lifecycle events on to any registered callbacks. When the database opens, the delegate stores it
 * and starts the invalidation tracker, which watches both tables. Each DAO getter builds its DAO
 * once, on first use, and every later call returns that same object.
 */
package com.seltelix.core.sptai;

import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class TranslatorDB_Impl extends TranslatorDB {

    /**
     * Built by getFavoriteDao on first use. It is volatile so the getter's unlocked first read
     * sees an instance that another thread has fully published.
     */
    private volatile com.seltelix.core.sptai.database.dao.FavoriteDao favoriteDao;

    /**
     * Holds the TranslationDao that getTranslationDao returns. It is created under the same lock
     * as favoriteDao.
     */
    private volatile com.seltelix.core.sptai.database.dao.TranslationDao historyDao;

    @Override
    protected androidx.room.InvalidationTracker createInvalidationTracker() {
        // The schema has no shadow tables and no views, so both maps stay empty.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // The tracker reports changes only for the tables named here. A table left off this list
        // would never notify observers.
        return new androidx.room.InvalidationTracker(this, _shadowTablesMap, _viewTables, "tbl_history","tbl_favorite");
    }

    @Override
    protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
        // The delegate's version 3 is compared with the version on disk to choose between the
        // create, migrate and destructive paths. The two strings passed after the delegate are
        // identity hashes, and the first must match the one written into room_master_table.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // IF NOT EXISTS keeps this statement from failing when the table is already there.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `request_text` TEXT NOT NULL, `response_text` TEXT NOT NULL, `source_lang` TEXT NOT NULL, `target_lang` TEXT NOT NULL, `date` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_favorite` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `request_text` TEXT NOT NULL, `response_text` TEXT NOT NULL, `source_lang` TEXT NOT NULL, `target_lang` TEXT NOT NULL, `date` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on fixed id 42 keeps a single identity row, even when this
                // runs again.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2922de73aec4109f871a8caa84805314')");
            }

            @Override
            public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // This runs on a destructive migration and drops only the two entity tables. The
                // callbacks are told only after the drop.
                _db.execSQL("DROP TABLE IF EXISTS `tbl_history`");
                _db.execSQL("DROP TABLE IF EXISTS `tbl_favorite`");
                // mCallbacks is null when no callbacks were registered. The loop uses an index to
                // walk the list in registration order.
                if (TranslatorDB_Impl.this.mCallbacks != null) {
                    int _size = TranslatorDB_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        TranslatorDB_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // This runs for a new database, after createAllTables has built the tables.
                if (TranslatorDB_Impl.this.mCallbacks != null) {
                    int _size = TranslatorDB_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        TranslatorDB_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // mDatabase and the tracker are set up before the callbacks run, so a callback can
                // already use the open database.
                TranslatorDB_Impl.this.mDatabase = _db;
                TranslatorDB_Impl.this.internalInitInvalidationTracker(_db);
                if (TranslatorDB_Impl.this.mCallbacks != null) {
                    int _size = TranslatorDB_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        TranslatorDB_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // No work is needed before a migration runs.
            @Override
            public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // After migrations finish, this removes any FTS sync triggers left in the
                // database.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
            }

            // Compares the on-disk schema of both tables with the expected entity layout
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // The Column arguments are name, type, not-null, primary-key position, default and
                // creation source. Here id has not-null false and primary-key position 1, while
                // every TEXT column has not-null true and position 0. These must agree with the
                // CREATE TABLE text: for example, removing NOT NULL from request_text in SQL alone
                // would make validation fail.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsTblHistory = new HashMap<>(6);
                _columnsTblHistory.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsTblHistory.put("request_text", new androidx.room.util.TableInfo.Column("request_text", "TEXT", true, 0, null, 1));
                _columnsTblHistory.put("response_text", new androidx.room.util.TableInfo.Column("response_text", "TEXT", true, 0, null, 1));
                _columnsTblHistory.put("source_lang", new androidx.room.util.TableInfo.Column("source_lang", "TEXT", true, 0, null, 1));
                _columnsTblHistory.put("target_lang", new androidx.room.util.TableInfo.Column("target_lang", "TEXT", true, 0, null, 1));
                _columnsTblHistory.put("date", new androidx.room.util.TableInfo.Column("date", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTblHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTblHistory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTblHistory = new TableInfo("tbl_history", _columnsTblHistory, _foreignKeysTblHistory, _indicesTblHistory);
                final TableInfo _existingTblHistory = androidx.room.util.TableInfo.read(_db, "tbl_history");
                // A mismatch returns at once, so tbl_favorite is not checked when tbl_history
                // already fails. A false result stops the open, and the message shows the expected
                // and found layouts.
                if (!_infoTblHistory.equals(_existingTblHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "tbl_history(com.seltelix.core.sptai.database.entity.HistoryVo).\n"
                            + " Expected:\n" + _infoTblHistory + "\n"
                            + " Found:\n" + _existingTblHistory);
                }
                // Builds the same six-column layout as tbl_history, because both CREATE statements
                // define identical columns.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsTblFavorite = new HashMap<>(6);
                _columnsTblFavorite.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsTblFavorite.put("request_text", new androidx.room.util.TableInfo.Column("request_text", "TEXT", true, 0, null, 1));
                _columnsTblFavorite.put("response_text", new androidx.room.util.TableInfo.Column("response_text", "TEXT", true, 0, null, 1));
                _columnsTblFavorite.put("source_lang", new androidx.room.util.TableInfo.Column("source_lang", "TEXT", true, 0, null, 1));
                _columnsTblFavorite.put("target_lang", new androidx.room.util.TableInfo.Column("target_lang", "TEXT", true, 0, null, 1));
                _columnsTblFavorite.put("date", new androidx.room.util.TableInfo.Column("date", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTblFavorite = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTblFavorite = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTblFavorite = new TableInfo("tbl_favorite", _columnsTblFavorite, _foreignKeysTblFavorite, _indicesTblFavorite);
                final TableInfo _existingTblFavorite = androidx.room.util.TableInfo.read(_db, "tbl_favorite");
                if (!_infoTblFavorite.equals(_existingTblFavorite)) {
                    return new RoomOpenHelper.ValidationResult(false, "tbl_favorite(com.seltelix.core.sptai.database.entity.FavoriteVo).\n"
                            + " Expected:\n" + _infoTblFavorite + "\n"
                            + " Found:\n" + _existingTblFavorite);
                }
                // Valid only if both tables matched exactly, with no foreign keys or indices
                // expected.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "2922de73aec4109f871a8caa84805314", "8eebd65f3bcfbc4489864f56a48fcdbd");
        // The helper configuration takes its context and database file name from the Room
        // configuration. Opening events reach the delegate through the callback.
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(_openCallback);
        // The factory comes from the configuration, so the database engine behind the helper is
        // chosen there.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfigBuilder.build());
        return _helper;
    }

    @Override
    public com.seltelix.core.sptai.database.dao.TranslationDao getTranslationDao() {
        // This uses double-checked locking. The unlocked check skips the lock once the DAO exists,
        // and the check repeated under the lock stops two racing threads from each creating an
        // instance.
        if (historyDao != null) {
            return historyDao;
        } else {
            synchronized(this) {
                if(historyDao == null) {
                    historyDao = new com.seltelix.core.sptai.database.dao.TranslationDao_Impl(this);
                }
                return historyDao;
            }
        }
    }

    @Override
    public com.seltelix.core.sptai.database.dao.FavoriteDao getFavoriteDao() {
        // This follows the same lazy pattern as getTranslationDao and locks on the same object.
        if (favoriteDao != null) {
            return favoriteDao;
        } else {
            synchronized(this) {
                if(favoriteDao == null) {
                    favoriteDao = new com.seltelix.core.sptai.database.dao.FavoriteDao_Impl(this);
                }
                return favoriteDao;
            }
        }
    }
}
