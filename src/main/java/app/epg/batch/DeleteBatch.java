/*
 * Deletes one epg_batch row chosen by batchId. Room compiles the query once and calls bind for
 * each entity before running it.
 */
package app.epg.batch;

import androidx.room.RoomDatabase;

import app.program.BatchEntity;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityInsertionAdapter;

@SuppressWarnings("unchecked")
public final class DeleteBatch extends EntityInsertionAdapter<BatchEntity> {
  /* package */ DeleteBatch(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `epg_batch` WHERE `batchId` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, BatchEntity entity) {
    // A null batchId binds SQL NULL, which `batchId = ?` never equals, so no row is deleted.
    if (entity.batchId == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, entity.batchId);
    }
  }
}
