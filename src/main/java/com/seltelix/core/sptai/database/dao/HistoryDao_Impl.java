/*
 * Carries out the history-record operations against tbl_history through the database passed to the
 * constructor, and offers no count query. Writes reuse a prepared insertion adapter or one of two
 * shared delete statements. Each write runs inside a transaction that commits only when the
 * statement completes. getAll borrows a pooled query, maps each cursor row to a HistoryVo, and
 * releases the cursor and the query in a finally block.
 */
package com.seltelix.core.sptai.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.seltelix.core.sptai.database.entity.HistoryVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HistoryDao_Impl implements HistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HistoryVo> insertionAdapter;

  private final SharedSQLiteStatement clearStatement;

  private final SharedSQLiteStatement deleteStatement;

  public HistoryDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.insertionAdapter = new EntityInsertionAdapter<HistoryVo>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, inserting a record that carries an existing id overwrites that history
        // row. A null id lets AUTOINCREMENT assign the next one.
        return "INSERT OR REPLACE INTO `tbl_history` (`id`,`request_text`,`response_text`,`source_lang`,`target_lang`,`date`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final HistoryVo entity) {
        // Bind positions 1 to 6 follow the INSERT's column list. Any null text binds NULL, which
        // the NOT NULL columns of tbl_history reject.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getRequestText() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getRequestText());
        }
        if (entity.getResponseText() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getResponseText());
        }
        if (entity.getSourceLang() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getSourceLang());
        }
        if (entity.getTargetLang() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getTargetLang());
        }
        if (entity.getDate() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getDate());
        }
      }
    };
    this.clearStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every history row in one statement.
        final String _query = "DELETE from tbl_history";
        return _query;
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes at most one row, since id is the primary key. An absent id is not an error.
        final String _query = "DELETE from tbl_history where id = ?";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, so the list is empty.
    return Collections.emptyList();
  }

  @Override
  public void insert(final HistoryVo n) {
    __db.assertNotSuspendingTransaction();
    // Commits only when insert returns normally. An exception skips setTransactionSuccessful, and
    // endTransaction then rolls back.
    __db.beginTransaction();
    try {
      insertionAdapter.insert(n);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<HistoryVo> getAll() {
    // Highest id first, which with auto-assigned ids puts the latest entry at the top. An empty
    // table gives an empty list.
    final String _sql = "SELECT * FROM tbl_history order by id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Resolved by name once before the loop. A missing column throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRequestText = CursorUtil.getColumnIndexOrThrow(_cursor, "request_text");
      final int _cursorIndexOfResponseText = CursorUtil.getColumnIndexOrThrow(_cursor, "response_text");
      final int _cursorIndexOfSourceLang = CursorUtil.getColumnIndexOrThrow(_cursor, "source_lang");
      final int _cursorIndexOfTargetLang = CursorUtil.getColumnIndexOrThrow(_cursor, "target_lang");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final List<HistoryVo> _result = new ArrayList<HistoryVo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final HistoryVo _item;
        final Long _tmpId;
        // Null-checked per column so that a NULL id comes back as null rather than 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpRequestText;
        if (_cursor.isNull(_cursorIndexOfRequestText)) {
          _tmpRequestText = null;
        } else {
          _tmpRequestText = _cursor.getString(_cursorIndexOfRequestText);
        }
        final String _tmpResponseText;
        if (_cursor.isNull(_cursorIndexOfResponseText)) {
          _tmpResponseText = null;
        } else {
          _tmpResponseText = _cursor.getString(_cursorIndexOfResponseText);
        }
        final String _tmpSourceLang;
        if (_cursor.isNull(_cursorIndexOfSourceLang)) {
          _tmpSourceLang = null;
        } else {
          _tmpSourceLang = _cursor.getString(_cursorIndexOfSourceLang);
        }
        final String _tmpTargetLang;
        if (_cursor.isNull(_cursorIndexOfTargetLang)) {
          _tmpTargetLang = null;
        } else {
          _tmpTargetLang = _cursor.getString(_cursorIndexOfTargetLang);
        }
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        _item = new HistoryVo(_tmpId,_tmpRequestText,_tmpResponseText,_tmpSourceLang,_tmpTargetLang,_tmpDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Always runs, so the cursor closes and the pooled query returns to its pool even if mapping
      // fails.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The borrowed shared statement goes back in finally, after the transaction has ended.
    final SupportSQLiteStatement _stmt = clearStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      clearStatement.release(_stmt);
    }
  }

  @Override
  public void deleteById(final Long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteStatement.acquire();
    int _argIndex = 1;
    // NULL never equals any id, so a null argument deletes nothing.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      deleteStatement.release(_stmt);
    }
  }
}
