/*
 * Keeps translation history and favorites in one Room database at schema version 3, shared through
 * a lazily built instance. getDatabase is the only entry point, and clearInstance makes its next
 * call build a new instance. The two migrations run in order, so a version 1 file passes through
 * both before it opens. A stored version with no migration path is rebuilt empty instead of
 * failing.
 */
package com.seltelix.core.sptai.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.seltelix.core.sptai.database.dao.FavoriteDao
import com.seltelix.core.sptai.database.dao.HistoryDao
import com.seltelix.core.sptai.database.entity.FavoriteVo
import com.seltelix.core.sptai.database.entity.HistoryVo

@Database(entities = [HistoryVo::class, FavoriteVo::class], version = 3, exportSchema = false)
abstract class TranslatorDB : RoomDatabase() {
    abstract fun favoriteDao(): FavoriteDao

    abstract fun historyDao(): HistoryDao

    companion object {

        /**
         * Volatile makes an instance written inside the synchronized block visible to threads that
         * read it in the unlocked check.
         */
        @Volatile
        private var instance: TranslatorDB? = null

        fun getDatabase(context: Context): TranslatorDB? {
            if (instance == null) {
                synchronized(TranslatorDB::class) {
                    // The second null check stops two threads that both passed the first check
                    // from each building a database.
                    if (instance == null) instance = Room.databaseBuilder(
                        context.applicationContext,
                        TranslatorDB::class.java,
                        "translator.db"
                    )
                        .fallbackToDestructiveMigration()
                        .addMigrations(
                            MIGRATION_1_2,
                            MIGRATION_2_3
                        )
                        .build()
                }
            }
            return instance
        }

        fun clearInstance() {
            instance = null
        }

        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //added in version 2
                database.execSQL("ALTER TABLE 'tbl_history' ADD COLUMN 'target_lang' TEXT  NOT NULL DEFAULT 'en'")
                // SQLite needs a default when it adds a NOT NULL column, so existing rows get
                // 'en'.
                database.execSQL("ALTER TABLE 'tbl_favorite' ADD COLUMN 'target_lang' TEXT NOT NULL DEFAULT 'en'")
            }
        }

        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //added in version 3
                database.execSQL("ALTER TABLE 'tbl_history' ADD COLUMN 'source_lang' TEXT  NOT NULL DEFAULT 'unknown'")
                // Existing rows get 'unknown' as their source language.
                database.execSQL("ALTER TABLE 'tbl_favorite' ADD COLUMN 'source_lang' TEXT NOT NULL DEFAULT 'unknown'")
            }
        }
    }
}
