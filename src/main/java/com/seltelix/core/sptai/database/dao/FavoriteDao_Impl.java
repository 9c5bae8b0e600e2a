/*
 * Carries out the favorite-record operations against tbl_favorite through the database handed in
 * at construction. The constructor prepares one insertion adapter and two reusable delete
 * statements. Each write method runs its statement inside a transaction on that database and
 * commits only if the statement completes. The reads borrow a pooled query, walk the cursor and
 * release both in a finally block. Each method first asserts that it is not running inside a
 * suspending transaction.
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

import com.seltelix.core.sptai.database.entity.FavoriteVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FavoriteDao_Impl implements FavoriteDao {
  // Source of the transactions, pooled queries and shared statements used by every method here.
  private final RoomDatabase __db;

  // The insert is compiled once and rebound for each entity.
  private final EntityInsertionAdapter<FavoriteVo> insertionAdapter;

  private final SharedSQLiteStatement clearStatement;

  private final SharedSQLiteStatement deleteStatement;

  public FavoriteDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.insertionAdapter = new EntityInsertionAdapter<FavoriteVo>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a record whose id already exists overwrites that row instead of
        // failing. A null id binds NULL, which lets AUTOINCREMENT pick the next id.
        return "INSERT OR REPLACE INTO `tbl_favorite` (`id`,`request_text`,`response_text`,`source_lang`,`target_lang`,`date`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final FavoriteVo entity) {
        // Positions 1 to 6 follow the column order in the INSERT. A null text field binds NULL,
        // which the NOT NULL columns reject, so the insert throws.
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
        // There is no WHERE clause, so every favorite is removed.
        final String _query = "DELETE from tbl_favorite";
        return _query;
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Example: deleteById(7) removes only the row with id 7. An id that is absent removes
        // nothing and raises no error.
        final String _query = "DELETE from tbl_favorite where id = ?";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, so callers get an empty list.
    return Collections.emptyList();
  }

  @Override
  public void insert(final FavoriteVo n) {
    __db.assertNotSuspendingTransaction();
    // The transaction makes the replace-or-insert one atomic step. Without
    // setTransactionSuccessful, the endTransaction in finally rolls it back.
    __db.beginTransaction();
    try {
      insertionAdapter.insert(n);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FavoriteVo> getAll() {
    // With auto-assigned ids each insert takes a higher id, so the newest entries come first. An
    // empty table yields an empty list, not null.
    final String _sql = "SELECT * FROM tbl_favorite order by id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop. A column that is missing
      // throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRequestText = CursorUtil.getColumnIndexOrThrow(_cursor, "request_text");
      final int _cursorIndexOfResponseText = CursorUtil.getColumnIndexOrThrow(_cursor, "response_text");
      final int _cursorIndexOfSourceLang = CursorUtil.getColumnIndexOrThrow(_cursor, "source_lang");
      final int _cursorIndexOfTargetLang = CursorUtil.getColumnIndexOrThrow(_cursor, "target_lang");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      // Sized from the row count up front so the list does not grow while it fills.
      final List<FavoriteVo> _result = new ArrayList<FavoriteVo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FavoriteVo _item;
        final Long _tmpId;
        // Each column is null-checked, so a NULL value maps to a null field rather than 0 or an
        // empty read.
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
        _item = new FavoriteVo(_tmpId,_tmpRequestText,_tmpResponseText,_tmpSourceLang,_tmpTargetLang,_tmpDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen even when mapping throws, which returns
      // the query to its pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countByRequestText(final String requestText) {
    // SQLite compares text case-sensitively by default. Example: with two favorites whose request
    // text is "hello", the method returns 2 for "hello" and 0 for "Hello".
    final String _sql = "SELECT COUNT(*) FROM tbl_favorite where request_text = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL, and request_text = NULL is never true in SQL, so the count comes
    // back 0.
    if (requestText == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, requestText);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) returns one row; the fallback to 0 only covers an empty cursor.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is borrowed for this call and handed back in finally after the
    // transaction ends, so a later call can reuse the compiled SQL.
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
    // A null id binds NULL, and id = NULL matches no row, so nothing is deleted.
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
