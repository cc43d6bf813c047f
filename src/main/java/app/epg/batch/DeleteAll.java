/*
 * Supplies Room with one shared statement that removes every row from the EPG_BATCH table; it has
 * no arguments to bind.
 */
package app.epg.batch;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

@SuppressWarnings("unchecked")
public final class DeleteAll extends SharedSQLiteStatement {
  DeleteAll(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM EPG_BATCH";
  }
}
