/*
 * Defines a Room database of favorite and history translations, shared as one lazily built
 * instance. getDatabase builds it under a class lock with migrations that add language columns to
 * both tables, and clearInstance drops the cached reference so the next call builds it again.
 */
package com.seltelix.core.sptai

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.seltelix.core.sptai.database.dao.FavoriteDao
import com.seltelix.core.sptai.database.dao.TranslationDao

@Database(entities = [FavoriteTranslation::class, TranslationHistory::class], version = 3, exportSchema = true)
abstract class TranslatorDB : RoomDatabase() {

    abstract fun getTranslationDao(): TranslationDao
    abstract fun getFavoriteDao(): FavoriteDao

    companion object {
        /**
         * Volatile lets the unlocked first check see an instance published by another thread.
         */
        @Volatile
        private var INSTANCE: TranslatorDB? = null
        /**
         * Rows upgraded from version 1 get 'en' as their target language.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE 'tbl_history' ADD COLUMN 'target_lang' TEXT  NOT NULL DEFAULT 'en'")
                database.execSQL("ALTER TABLE 'tbl_favorite' ADD COLUMN 'target_lang' TEXT NOT NULL DEFAULT 'en'")
            }
        }
        /**
         * Rows that predate version 3 get 'unknown' as their source language; a version 1 file
         * runs both migrations in order.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE 'tbl_history' ADD COLUMN 'source_lang' TEXT  NOT NULL DEFAULT 'unknown'")
                database.execSQL("ALTER TABLE 'tbl_favorite' ADD COLUMN 'source_lang' TEXT NOT NULL DEFAULT 'unknown'")
            }
        }

        fun getDatabase(context: Context): TranslatorDB? {
            if (INSTANCE == null) {
                synchronized(TranslatorDB::class) {
                    // Another thread may have built the instance while this one waited
                    if (INSTANCE == null) {
                        // The application context keeps the shared instance from holding on to a
                        // shorter-lived context.
                        val builder = Room.databaseBuilder(
                            context.applicationContext,
                            TranslatorDB::class.java, "translator.db"
                        )
                        builder.addMigrations(MIGRATION_1_2, MIGRATION_2_3)

                        INSTANCE = builder.build()
                    }
                }
            }
            return INSTANCE
        }

        fun clearInstance() {
            // The open database is not closed here.
            INSTANCE = null
        }
    }
}
