/*
 * Implements ChannelDao over Room for the channel_data table. Writes go through one insertion
 * adapter that replaces rows and binds fields by position. Deletes build an IN list and run in
 * their own transaction. Reads run a query and map each row by column name in read, and every
 * entry point first asserts it is not inside a suspending transaction.
 */
package app.epg.batch;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.helpers.AppLogger;
import app.program.ChannelEntity;

import java.util.ArrayList;
import java.util.List;


/**
 * Storage of the channel_data table: one row per channel id, with its region.
 */
public final class ProgramDaoImpl implements ChannelDao {
  /**
   * Column order here is the binding order: the values array in bind and the placeholders in
   * createQuery must follow it one to one, or fields land in the wrong columns.
   */
  public static final String COLUMNS = "`id`,`type`,`region`,`name`,`thumbnailId`,`images`,`media`,`mediaClass`,`mediaId`,"
      + "`daiArtifactType`,`mediaAspectRatio`,`skuIds`,`offers`,`thumbnailFormats`,`eventMediaId`,`isCatchupEnabled`,"
      + "`catchUpDuration`,`category`,`hasProgramData`,`tunerPosition`,`description`,`network`,`isLocationChkReqd`,"
      + "`drmRights`,`extendedMetadataAttribute`,`channelNumber`,`isRecordingEnabled`,`isTimeShiftEnabled`,"
      + "`timeShiftDuration`,`isOutOfHomePlaybackEnabled`,`audioLang`,`playbackRestrictions`,`regions`";

  public final RoomDatabase __db;
  public final EntityInsertionAdapter<ChannelEntity> __insertionAdapterOfChannelEntity;

  public ProgramDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChannelEntity = new EntityInsertionAdapter<ChannelEntity>(__db) {
      @Override
      public String createQuery() {
        // A row with the same id is replaced, so storing a channel again updates it.
        return "INSERT OR REPLACE INTO `channel_data` (" + COLUMNS
            + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ChannelEntity value) {
        Object[] values = {value.id, value.type, value.region, value.name, value.thumbnailId, value.images,
            value.media, value.mediaClass, value.mediaId, value.daiArtifactType, value.mediaAspectRatio, value.skuIds,
            value.offers, value.thumbnailFormats, value.eventMediaId, value.isCatchupEnabled, value.catchUpDuration,
            value.category, value.hasProgramData, value.tunerPosition, value.description, value.network,
            value.isLocationChkReqd, value.drmRights, value.extendedMetadataAttribute, value.channelNumber,
            value.isRecordingEnabled, value.isTimeShiftEnabled, value.timeShiftDuration,
            value.isOutOfHomePlaybackEnabled, value.audioLang, value.playbackRestrictions, value.regions};
        // Booleans become 1 or 0, numbers are widened to long, and anything else is bound as a
        // String; e.g. isCatchupEnabled, at array index 15, binds true as 1 at index 16.
        for (int i = 0; i < values.length; i++) {
          Object v = values[i];
          if (v instanceof Boolean) {
            statement.bindLong(i + 1, ((Boolean) v) ? 1 : 0);
          } else if (v instanceof Number) {
            statement.bindLong(i + 1, ((Number) v).longValue());
          } else {
            statement.bindString(i + 1, (String) v);
          }
        }
      }
    };
  }

  @Override
  public void insertAll(List<? extends ChannelEntity> channels) {
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list, so either every channel is stored or, if a bind or
    // insert throws, none is.
    __db.beginTransaction();
    try {
      __insertionAdapterOfChannelEntity.insert(channels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(List<? extends ChannelEntity> channels) {
    // Because inserts replace on conflict, an update is an insert: existing rows are overwritten
    // and unknown ones added.
    insertAll(channels);
  }

  @Override
  public void deleteAll(ChannelEntity... channels) {
    // Only the ids are used, so every row with one of those ids is removed, whatever its region.
    List<String> ids = new ArrayList<>(channels.length);
    for (ChannelEntity channel : channels) {
      ids.add(channel.id);
    }
    deleteChannels(ids);
  }

  @Override
  public ArrayList<ChannelEntity> query(SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    Cursor cursor = __db.query(query);
    try {
      // The list is sized from the row count, and the cursor is closed even if reading a row
      // throws.
      ArrayList<ChannelEntity> result = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext()) {
        result.add(read(cursor));
      }
      return result;
    } finally {
      cursor.close();
    }
  }

  @Override
  public int deleteChannelsNotInRegions(List<String> regionIds) {
    // Keeps only the rows of the given regions: for regions r1 and r2, every row whose region is
    // neither is deleted, and the count of removed rows is returned.
    return delete("DELETE FROM channel_data WHERE region NOT IN (", regionIds);
  }

  @Override
  public int deleteChannels(List<String> ids) {
    return delete("DELETE FROM channel_data WHERE id IN (", ids);
  }

  @Override
  public ChannelEntity getChannelByIdAndRegion(String id, String region) {
    // A null region matches the channel in any region.
    RoomSQLiteQuery query = region == null
        ? RoomSQLiteQuery.acquire("SELECT * FROM channel_data WHERE id = ? LIMIT 1", 1)
        : RoomSQLiteQuery.acquire("SELECT * FROM channel_data WHERE id = ? AND region = ? LIMIT 1", 2);
    query.bindString(1, id);
    if (region != null) {
      query.bindString(2, region);
    }
    try {
      ArrayList<ChannelEntity> rows = query(query);
      // LIMIT 1 gives at most one row; when none is found the result is null.
      return rows.isEmpty() ? null : rows.get(0);
    } finally {
      // release returns the query to Room's shared pool, so it must not be used afterwards.
      query.release();
    }
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    SupportSQLiteStatement statement = __db.compileStatement("DELETE FROM channel_data");
    __db.beginTransaction();
    try {
      // Deletes every row in one transaction; the count is not returned.
      statement.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public final int delete(String prefix, List<String> values) {
    __db.assertNotSuspendingTransaction();
    // Builds the prefix, one placeholder per value and a closing parenthesis, then binds value i
    // at index i + 1; two ids a and b bind a at 1 and b at 2.
    StringBuilder sql = new StringBuilder(prefix);
    AppLogger.appendPlaceholders(sql, values.size());
    sql.append(")");
    SupportSQLiteStatement statement = __db.compileStatement(sql.toString());
    for (int i = 0; i < values.size(); i++) {
      statement.bindString(i + 1, values.get(i));
    }
    __db.beginTransaction();
    try {
      // The number of rows the statement removed is returned after the transaction is marked
      // successful.
      int count = statement.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return count;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Integer columns stored as 0 or 1 turn back into booleans by != 0, and tunerPosition is
   * narrowed to int.
   */
  public static ChannelEntity read(Cursor c) {
    return new ChannelEntity(text(c, "id"), text(c, "type"), text(c, "region"), text(c, "name"), text(c, "thumbnailId"),
        text(c, "images"), text(c, "media"), text(c, "mediaClass"), text(c, "mediaId"), text(c, "daiArtifactType"),
        text(c, "mediaAspectRatio"), text(c, "skuIds"), text(c, "offers"), text(c, "thumbnailFormats"),
        text(c, "eventMediaId"), number(c, "isCatchupEnabled") != 0, number(c, "catchUpDuration"), text(c, "category"),
        number(c, "hasProgramData") != 0, (int) number(c, "tunerPosition"), text(c, "description"), text(c, "network"),
        number(c, "isLocationChkReqd") != 0, text(c, "drmRights"), text(c, "extendedMetadataAttribute"),
        number(c, "channelNumber"), number(c, "isRecordingEnabled") != 0, number(c, "isTimeShiftEnabled") != 0,
        number(c, "timeShiftDuration"), number(c, "isOutOfHomePlaybackEnabled") != 0, text(c, "audioLang"),
        text(c, "playbackRestrictions"), text(c, "regions"));
  }

  public static String text(Cursor c, String column) {
    // getColumnIndexOrThrow throws IllegalArgumentException when the column is absent, so a query
    // must select every column that read uses.
    return c.getString(c.getColumnIndexOrThrow(column));
  }

  public static long number(Cursor c, String column) {
    return c.getLong(c.getColumnIndexOrThrow(column));
  }
}
