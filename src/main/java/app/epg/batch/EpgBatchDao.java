/*
 * Reads and writes the epg_batch table for BatchEntity objects, with each entity's channelIds list
 * stored as one CSV string through MetadataJsonAdapters. The constructor builds one statement
 * holder per fixed write: insert-or-replace, delete by batchId, update keyed on batchId, and
 * delete-all. insertAll, deleteAll, updateAll and clear use those holders. deleteByIds compiles
 * its own SQL because its placeholder count depends on the list. The read methods turn cursor rows
 * back into entities or strings and close each cursor in a finally block.
 */
package app.epg.batch;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.helpers.AppLogger;
import app.json.MetadataJsonAdapters;
import app.program.BatchEntity;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.room.EntityInsertionAdapter;

@SuppressWarnings({"unchecked", "deprecation", "all"})
public final class EpgBatchDao implements ProgramDao {
  // Every method below calls assertNotMainThread() on this database before touching it, and write paths wrap their
  // work in beginTransaction() ... setTransactionSuccessful() with endTransaction() in a finally block.
  public final RoomDatabase __db;

  // Turns channelIds into a CSV string on write and back into a list on read; the insert, update
  // and both entity-reading paths share this one instance.
  public final MetadataJsonAdapters __converter = new MetadataJsonAdapters();

  // Binds all six columns. With INSERT OR REPLACE, a row whose key clashes with an existing one
  // replaces it instead of failing.
  public final EntityInsertionAdapter<BatchEntity> __insertionAdapterOfBatchEntity;

  public final DeleteBatch __deletionAdapterOfBatchEntity;

  // Holds an UPDATE statement although it is typed as an insertion adapter; here only its acquire,
  // release and bind are used, and bind forwards to bindUpdate.
  public final EntityInsertionAdapter<BatchEntity> __updateAdapterOfBatchEntity;

  public final DeleteAll __preparedStmtOfDeleteAll;

  public EpgBatchDao(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBatchEntity = new EntityInsertionAdapter<BatchEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `epg_batch` (`batchId`,`channelIds`,`startTime`,`duration`,`lastLoadedTime`,`regionId`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, BatchEntity value) {
        if (value.batchId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.batchId);
        }
        // channelIds is a single string column, so the list is flattened by the converter before
        // it is bound.
        final String _tmp = __converter.toCsv(value.channelIds);
        statement.bindString(2, _tmp);
        // The three long fields are primitives and are bound directly, so these columns are never
        // written as NULL.
        statement.bindLong(3, value.startTime);
        statement.bindLong(4, value.duration);
        statement.bindLong(5, value.lastLoadedTime);
        if (value.regionId == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.regionId);
        }
      }
    };
    this.__deletionAdapterOfBatchEntity = new DeleteBatch(__db);
    this.__updateAdapterOfBatchEntity = new EntityInsertionAdapter<BatchEntity>(__db) {
      @Override
      public String createQuery() {
        // There are seven placeholders: the first six set the columns and the seventh is the WHERE
        // key. OR ABORT makes a constraint failure throw instead of being skipped.
        return "UPDATE OR ABORT `epg_batch` SET `batchId` = ?,`channelIds` = ?,`startTime` = ?,`duration` = ?,`lastLoadedTime` = ?,`regionId` = ? WHERE `batchId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, BatchEntity value) {
        bindUpdate(statement, value);
      }
    };
    this.__preparedStmtOfDeleteAll = new DeleteAll(__db);
  }

  // All rows go in under one transaction: if any insert throws, setTransactionSuccessful() is skipped and endTransaction() ends the
  // transaction without keeping any of the batch.
  @Override
  public void insertAll(final List<? extends BatchEntity> batches) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBatchEntity.insert(batches);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction() runs even on failure so the transaction is always closed.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final BatchEntity... batches) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      final DeleteBatch adapter = __deletionAdapterOfBatchEntity;
      final SupportSQLiteStatement _stmt = adapter.acquire();
      try {
        // One statement is acquired and rebound for each entity; bind overwrites parameter 1 every
        // time, so no value carries over. An empty array runs no deletes and commits an empty
        // transaction.
        final Iterator<BatchEntity> iterator = java.util.Arrays.asList(batches).iterator();
        while (iterator.hasNext()) {
          adapter.bind(_stmt, iterator.next());
          _stmt.executeUpdateDelete();
        }
      } finally {
        // The statement is released before setTransactionSuccessful() and endTransaction() so it goes back to the adapter even when a
        // delete throws.
        adapter.release(_stmt);
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<? extends BatchEntity> batches) {
    // toArray with a BatchEntity[] seed yields an array whose runtime type is BatchEntity[], which
    // the cast in the Object[] overload needs.
    updateAll(batches.toArray(new BatchEntity[0]));
  }

  @Override
  public void updateAll(final Object[] batches) {
    // The cast needs a real BatchEntity[]; any other array type throws ClassCastException here,
    // before a transaction begins.
    final BatchEntity[] entities = (BatchEntity[]) batches;
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      final EntityInsertionAdapter<BatchEntity> adapter = __updateAdapterOfBatchEntity;
      final SupportSQLiteStatement _stmt = adapter.acquire();
      try {
        for (BatchEntity entity : entities) {
          bindUpdate(_stmt, entity);
          // An entity whose batchId matches no row updates zero rows, and no error is raised.
          _stmt.executeUpdateDelete();
        }
      } finally {
        adapter.release(_stmt);
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Binds an entity to the UPDATE statement of __updateAdapterOfBatchEntity. The adapter's own bind
  // calls this, since the library keeps that bind protected from this package.
  private void bindUpdate(SupportSQLiteStatement statement, BatchEntity value) {
    if (value.batchId == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, value.batchId);
    }
    final String _tmp = __converter.toCsv(value.channelIds);
    statement.bindString(2, _tmp);
    statement.bindLong(3, value.startTime);
    statement.bindLong(4, value.duration);
    statement.bindLong(5, value.lastLoadedTime);
    if (value.regionId == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, value.regionId);
    }
    // Parameter 7 is the WHERE key and repeats batchId, so the update only rewrites the row that
    // already has this key and never changes a key. A null batchId matches nothing.
    if (value.batchId == null) {
      statement.bindNull(7);
    } else {
      statement.bindString(7, value.batchId);
    }
  }

  @Override
  public void deleteByIds(final List<String> ids) {
    // Removes every row whose regionId is not in ids, keeping only batches of the listed regions.
    // For a non-empty list, a row with a NULL regionId is kept. A null entry in ids makes NOT IN
    // never true, so then nothing is deleted.
    __db.assertNotMainThread();
    StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("DELETE FROM EPG_BATCH WHERE regionId NOT IN (");
    AppLogger.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Binds exactly ids.size() arguments, starting at index 1, to match the placeholders appended
    // above; a null id binds NULL.
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The statement is compiled and bound outside the transaction; only the execute runs inside
    // it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotMainThread();
    // The shared statement is acquired before beginTransaction, so a failure to acquire leaves no
    // transaction open.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The shared statement is released after endTransaction(), even when the delete throws, so a later
      // clear() can acquire it again.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public ArrayList<BatchEntity> query(final SupportSQLiteQuery query) {
    __db.assertNotMainThread();
    final Cursor _cursor = __db.query(query);
    try {
      final ArrayList<BatchEntity> _result = new ArrayList<BatchEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BatchEntity _item;
        _item = __entityCursorConverter_comSymerexClientLocalCacheProgramBatchEntity(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public BatchEntity findByName(final String name) {
    // Looks up one batch by batchId. Unlike query(), it uses getColumnIndexOrThrow, so all six
    // columns must be present. Only the first row is read, and null is returned when nothing
    // matches.
    final String _sql = "SELECT * FROM EPG_BATCH WHERE batchId = ?";
    // Takes a pooled query object sized for one argument; it goes back to the pool in the finally
    // block, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, name);
    __db.assertNotMainThread();
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfBatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "batchId");
      final int _cursorIndexOfChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "channelIds");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfLastLoadedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLoadedTime");
      final int _cursorIndexOfRegionId = CursorUtil.getColumnIndexOrThrow(_cursor, "regionId");
      final BatchEntity _result;
      if(_cursor.moveToFirst()) {
        final String _tmpBatchId;
        if (_cursor.isNull(_cursorIndexOfBatchId)) {
          _tmpBatchId = null;
        } else {
          _tmpBatchId = _cursor.getString(_cursorIndexOfBatchId);
        }
        final List<String> _tmpChannelIds;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfChannelIds)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfChannelIds);
        }
        // A NULL column reaches fromCsv as null, so the converter decides what list, if any, that
        // becomes.
        _tmpChannelIds = __converter.fromCsv(_tmp);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final long _tmpLastLoadedTime;
        _tmpLastLoadedTime = _cursor.getLong(_cursorIndexOfLastLoadedTime);
        final String _tmpRegionId;
        if (_cursor.isNull(_cursorIndexOfRegionId)) {
          _tmpRegionId = null;
        } else {
          _tmpRegionId = _cursor.getString(_cursorIndexOfRegionId);
        }
        _result = new BatchEntity(_tmpBatchId,_tmpChannelIds,_tmpStartTime,_tmpDuration,_tmpLastLoadedTime,_tmpRegionId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ArrayList<String> queryFiltered(final SupportSQLiteQuery query) {
    __db.assertNotMainThread();
    final Cursor _cursor = __db.query(query);
    try {
      final ArrayList<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Builds an entity from the cursor's current row by column name. getColumnIndex returns -1 for a
  // column the query did not select; such a field falls back to null for strings and the list, and
  // to 0 for longs. For example, selecting only batchId and regionId yields startTime, duration
  // and lastLoadedTime of 0 and a null channelIds.
  public BatchEntity __entityCursorConverter_comSymerexClientLocalCacheProgramBatchEntity(
      final Cursor cursor) {
    final int _cursorIndexOfBatchId = cursor.getColumnIndex("batchId");
    final int _cursorIndexOfChannelIds = cursor.getColumnIndex("channelIds");
    final int _cursorIndexOfStartTime = cursor.getColumnIndex("startTime");
    final int _cursorIndexOfDuration = cursor.getColumnIndex("duration");
    final int _cursorIndexOfLastLoadedTime = cursor.getColumnIndex("lastLoadedTime");
    final int _cursorIndexOfRegionId = cursor.getColumnIndex("regionId");
    final BatchEntity _entity;
    final String _tmpBatchId;
    if (_cursorIndexOfBatchId == -1) {
      _tmpBatchId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfBatchId)) {
        _tmpBatchId = null;
      } else {
        _tmpBatchId = cursor.getString(_cursorIndexOfBatchId);
      }
    }
    final List<String> _tmpChannelIds;
    if (_cursorIndexOfChannelIds == -1) {
      _tmpChannelIds = null;
    } else {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfChannelIds)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfChannelIds);
      }
      // A column that is present but NULL still goes through fromCsv with null, while an absent
      // column skips the converter and leaves the list null.
      _tmpChannelIds = __converter.fromCsv(_tmp);
    }
    final long _tmpStartTime;
    if (_cursorIndexOfStartTime == -1) {
      _tmpStartTime = 0;
    } else {
      _tmpStartTime = cursor.getLong(_cursorIndexOfStartTime);
    }
    final long _tmpDuration;
    if (_cursorIndexOfDuration == -1) {
      _tmpDuration = 0;
    } else {
      _tmpDuration = cursor.getLong(_cursorIndexOfDuration);
    }
    final long _tmpLastLoadedTime;
    if (_cursorIndexOfLastLoadedTime == -1) {
      _tmpLastLoadedTime = 0;
    } else {
      _tmpLastLoadedTime = cursor.getLong(_cursorIndexOfLastLoadedTime);
    }
    final String _tmpRegionId;
    if (_cursorIndexOfRegionId == -1) {
      _tmpRegionId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfRegionId)) {
        _tmpRegionId = null;
      } else {
        _tmpRegionId = cursor.getString(_cursorIndexOfRegionId);
      }
    }
    _entity = new BatchEntity(_tmpBatchId,_tmpChannelIds,_tmpStartTime,_tmpDuration,_tmpLastLoadedTime,_tmpRegionId);
    return _entity;
  }
}
