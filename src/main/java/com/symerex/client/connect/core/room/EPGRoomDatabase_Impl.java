/*
 * Sets up a Room database of three tables and hands out one lazily built access object for each of
 * three access types. createOpenHelper() wraps a delegate in a RoomOpenHelper. The delegate
 * creates or drops the tables, checks an existing file's schema table by table, and on open stores
 * the database handle and starts the invalidation tracker. The tracker from
 * createInvalidationTracker() watches the same three table names the delegate creates, so a table
 * added in one place must be added in the other. The three getters lock on this instance to build
 * each access object once and then return the cached one.
 */
package com.symerex.client.connect.core.room;

import android.content.Context;

import androidx.room.RoomDatabase;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.epg.batch.ChannelDao;
import app.epg.batch.EpgBatchDao;
import app.epg.batch.ProgramDao;
import app.epg.batch.ProgramDaoImpl;
import app.epg.batch.ProgramDataDaoImpl;
import app.epg.batch.RecordingDao;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;



/**
 * Database holding the three guide tables epg_batch, program_data and channel_data. Table
 * creation, the schema check and the identity hashes all live in createOpenHelper(). A change to any table must
 * be made in the CREATE statements, in the matching column map of the check, and in both hash
 * strings, or opening an existing database fails the check.
 */
public final class EPGRoomDatabase_Impl extends EPGRoomDatabase {
    /**
     * Backs getGuideDao(). It is null until the first call, then holds the one ProgramDataDaoImpl,
     * returned through the RecordingDao type. volatile lets the unlocked read in the getter see an
     * object another thread finished creating.
     */
    public volatile ProgramDataDaoImpl _roomChannelDataDao;
    /**
     * Backs getProgramDao(). It is null until the first call, after which it holds the single
     * ProgramDaoImpl, handed out through the ChannelDao return type.
     */
    public volatile ProgramDaoImpl _roomProgramDataDao;
    /**
     * Backs getEpgDao(). The first call fills it with an EpgBatchDao that is returned through the
     * ProgramDao type. Field names don't line up with getter names, so check which getter writes a
     * field before renaming either.
     */
    public volatile EpgBatchDao _roomEpgBatchDao;

    /**
     * Builds the tracker that notifies observers when rows in the listed tables change. Both maps
     * are empty because there are no shadow-table mappings and no views, so each listed name is
     * observed directly.
     */
    @Override
    protected final InvalidationTracker createInvalidationTracker() {
        // A capacity of 0 is enough, since nothing is ever put into either map.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // These names must match the CREATE statements in createAllTables(). An observer
        // registered for a table name not in this list is rejected by the tracker.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "epg_batch","program_data","channel_data");
    }

    /**
     * The 1 passed to the delegate is the schema version. The RoomOpenHelper built here runs
     * createAllTables() for a new file and checks an existing one through onValidateSchema(). It
     * also calls the other hooks around opening and migrating.
     */
    @Override
    protected final SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
        // The first hash string passed after the callback is the same literal written into
        // room_master_table in createAllTables(). The two must stay equal, and both must change whenever the
        // schema changes.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            // Creates all tables and the room master table.
            @Override
            public void createAllTables(final SupportSQLiteDatabase _db) {
                // batchId is both the primary key and covered by the unique index on the next
                // line. The check in onValidateSchema() expects that index, so dropping it here fails validation.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `epg_batch` (`batchId` TEXT NOT NULL, `channelIds` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `lastLoadedTime` INTEGER NOT NULL, `regionId` TEXT NOT NULL, PRIMARY KEY(`batchId`))");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_epg_batch_batchId` ON `epg_batch` (`batchId`)");
                // batchId is the only column in any table that may be null. onValidateSchema() marks it as
                // not-null false, so adding NOT NULL here requires changing that entry too. _id is
                // the only auto-increment key in the three tables.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `program_data` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `batchId` TEXT, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `type` TEXT NOT NULL, `skuIds` TEXT NOT NULL, `offers` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `expires` INTEGER NOT NULL, `startOfAvailability` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `runtime` INTEGER NOT NULL, `allowRecording` INTEGER NOT NULL, `thumbnailId` TEXT NOT NULL, `thumbnailFormats` TEXT NOT NULL, `isEpisode` INTEGER NOT NULL, `isLive` INTEGER NOT NULL, `channelId` TEXT NOT NULL, `genreList` TEXT NOT NULL, `providerNetworks` TEXT NOT NULL, `year` TEXT NOT NULL, `videoFlags` TEXT NOT NULL, `isRepeat` INTEGER NOT NULL, `seriesId` TEXT NOT NULL, `seriesName` TEXT NOT NULL, `seriesDescription` TEXT NOT NULL, `originalAirDate` INTEGER NOT NULL, `letterBox` INTEGER NOT NULL, `category` TEXT NOT NULL, `childProtectionRating` TEXT NOT NULL, `parentalControlMinimumAge` INTEGER NOT NULL, `images` TEXT NOT NULL, `episodeId` TEXT NOT NULL, `seasonNumber` TEXT NOT NULL, `episodeNumber` TEXT NOT NULL, `directorsList` TEXT NOT NULL, `scriptwritersList` TEXT NOT NULL, `actorsList` TEXT NOT NULL, `drmRights` TEXT NOT NULL, `isLocationChkReqd` INTEGER NOT NULL, `isCatchupEnabled` INTEGER NOT NULL, `catchupDuration` INTEGER NOT NULL, `isTimeShiftEnabled` INTEGER NOT NULL, `timeShiftDuration` INTEGER NOT NULL, `isStartoverEnabled` INTEGER NOT NULL, `isRecordingEnabled` INTEGER NOT NULL, `suspensionTime` INTEGER NOT NULL, `sharedRefId` TEXT NOT NULL, `linkedChannelNumber` INTEGER NOT NULL, `audioLang` TEXT NOT NULL, `subcategory` TEXT NOT NULL, `metadataRootId` TEXT NOT NULL, `extendedMetadataAttribute` TEXT NOT NULL, `mediaAspectRatio` TEXT NOT NULL, `minified` INTEGER NOT NULL, `tmsId` TEXT NOT NULL, `sport` TEXT NOT NULL, `organization` TEXT NOT NULL, `regions` TEXT NOT NULL, `programIdWithBatchId` TEXT NOT NULL)");
                // Three single-column, non-unique indexes, on batchId, channelId and id. Each has
                // a TableInfo.Index with unique false and one ASC entry in onValidateSchema(), so
                // renaming a column here means renaming it in the index name, the index column
                // list and the check.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_program_data_batchId` ON `program_data` (`batchId`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_program_data_channelId` ON `program_data` (`channelId`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_program_data_id` ON `program_data` (`id`)");
                // Column order in this composite index is startTime, endTime, channelId. The check
                // in onValidateSchema() lists the same order, and reordering either one alone makes the schemas
                // compare unequal.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_program_data_startTime_endTime_channelId` ON `program_data` (`startTime`, `endTime`, `channelId`)");
                // channel_data is keyed on its text id, declared as a table-level PRIMARY KEY, and
                // unlike program_data it has no auto-increment column. Two rows therefore cannot
                // share an id.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `channel_data` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `region` TEXT NOT NULL, `name` TEXT NOT NULL, `thumbnailId` TEXT NOT NULL, `images` TEXT NOT NULL, `media` TEXT NOT NULL, `mediaClass` TEXT NOT NULL, `mediaId` TEXT NOT NULL, `daiArtifactType` TEXT NOT NULL, `mediaAspectRatio` TEXT NOT NULL, `skuIds` TEXT NOT NULL, `offers` TEXT NOT NULL, `thumbnailFormats` TEXT NOT NULL, `eventMediaId` TEXT NOT NULL, `isCatchupEnabled` INTEGER NOT NULL, `catchUpDuration` INTEGER NOT NULL, `category` TEXT NOT NULL, `hasProgramData` INTEGER NOT NULL, `tunerPosition` INTEGER NOT NULL, `description` TEXT NOT NULL, `network` TEXT NOT NULL, `isLocationChkReqd` INTEGER NOT NULL, `drmRights` TEXT NOT NULL, `extendedMetadataAttribute` TEXT NOT NULL, `channelNumber` INTEGER NOT NULL, `isRecordingEnabled` INTEGER NOT NULL, `isTimeShiftEnabled` INTEGER NOT NULL, `timeShiftDuration` INTEGER NOT NULL, `isOutOfHomePlaybackEnabled` INTEGER NOT NULL, `audioLang` TEXT NOT NULL, `playbackRestrictions` TEXT NOT NULL, `regions` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // This is the only index on channel_data. region is indexed, while the separate
                // regions column is not.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_channel_data_region` ON `channel_data` (`region`)");
                // Row id 42 is the single row holding the hash. INSERT OR REPLACE keeps it a
                // single row when createAllTables() runs again on a database that already has one.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a13f4985d1e3f826994e50287e2d6e5f')");
            }

            // Drops all tables.
            @Override
            public void dropAllTables(final SupportSQLiteDatabase _db) {
                // No table declares foreign keys (every foreign-key set in onValidateSchema() is empty), so the
                // drop order does not matter.
                _db.execSQL("DROP TABLE IF EXISTS `epg_batch`");
                _db.execSQL("DROP TABLE IF EXISTS `program_data`");
                _db.execSQL("DROP TABLE IF EXISTS `channel_data`");
                // This point is reached only after all three drops have run, so a null entry in
                // the list throws with the tables already gone.
                final List<RoomDatabase.Callback> _callbacks = EPGRoomDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        // Each registered callback is only null-checked.
                        _callbacks.get(_i).getClass();
                    }
                }
            }

            // Called once the database has been created.
            @Override
            public void onCreate(final SupportSQLiteDatabase _db) {
                // Same null handling as in dropAllTables(): a null list is skipped and a null entry throws.
                final List<RoomDatabase.Callback> _callbacks = EPGRoomDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        _callbacks.get(_i).getClass();
                    }
                }
            }

            // Called when the database is opened.
            @Override
            public void onOpen(final SupportSQLiteDatabase _db) {
                // The handle is stored on the database object first. The tracker setup on the next
                // line and the callback walk after it run only once it is in place.
                EPGRoomDatabase_Impl.this.mDatabase = _db;
                // Starts change tracking on this handle for the three tables listed in
                // createInvalidationTracker().
                EPGRoomDatabase_Impl.this.internalInitInvalidationTracker(_db);
                final List<RoomDatabase.Callback> _callbacks = EPGRoomDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        _callbacks.get(_i).getClass();
                    }
                }
            }

            // Nothing to do after a migration.
            @Override
            public void onPostMigrate(final SupportSQLiteDatabase _db) {}

            // Prepares the database before a migration.
            @Override
            public void onPreMigrate(final SupportSQLiteDatabase _db) {
                // Removes full-text-search sync triggers before a migration. None of the three
                // CREATE statements declares a full-text table.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Checks the existing schema against the expected tables.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(
                    final SupportSQLiteDatabase _db) {
                // Expected shape of epg_batch. Each TableInfo.Column takes the name, the declared
                // SQL type, whether NOT NULL applies, and the column's 1-based position in the
                // primary key, where 0 means it is not part of it. The default value is null for
                // every column here. For example, batchId gives ("TEXT", true, 1), matching
                // `batchId` TEXT NOT NULL and PRIMARY KEY(`batchId`).
                final HashMap<String, TableInfo.Column> _columnsEpgBatch =
                        new HashMap<String, TableInfo.Column>(6);
                _columnsEpgBatch.put("batchId", new TableInfo.Column("batchId", "TEXT", true, 1, null, 1));
                _columnsEpgBatch.put("channelIds", new TableInfo.Column("channelIds", "TEXT", true, 0, null, 1));
                _columnsEpgBatch.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, 1));
                _columnsEpgBatch.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
                _columnsEpgBatch.put("lastLoadedTime", new TableInfo.Column("lastLoadedTime", "INTEGER", true, 0, null, 1));
                _columnsEpgBatch.put("regionId", new TableInfo.Column("regionId", "TEXT", true, 0, null, 1));
                // Empty because epg_batch declares no foreign keys. A non-empty set here would
                // make the comparison fail against the table created above.
                final HashSet _foreignKeysEpgBatch = new HashSet(0);
                final HashSet<TableInfo.Index> _indicesEpgBatch = new HashSet<TableInfo.Index>(1);
                // Mirrors the CREATE UNIQUE INDEX statement: the name, unique set to true, one
                // column and one ASC order. The order list runs parallel to the column list, with
                // one entry per column.
                _indicesEpgBatch.add(new TableInfo.Index("index_epg_batch_batchId", true, Arrays.asList("batchId"), Arrays.asList("ASC")));
                // TableInfo equality compares columns, foreign keys and indices, so the expected
                // object must describe all of them for the existing table to compare equal.
                final TableInfo _infoEpgBatch = new TableInfo("epg_batch", _columnsEpgBatch, _foreignKeysEpgBatch, _indicesEpgBatch);
                // Reads what the database file actually holds for epg_batch, from SQLite's table
                // and index metadata.
                final TableInfo _existingEpgBatch = TableInfo.read(_db, "epg_batch");
                // The first mismatch returns at once with a failed result, and program_data and
                // channel_data are not checked in that case. The message puts the expected and
                // found descriptions side by side; compare them when this check fails after a
                // schema edit.
                if (!_infoEpgBatch.equals(_existingEpgBatch)) {
                    return new RoomOpenHelper.ValidationResult(false, "epg_batch(com.symerex.client.connect.core.room.model.RoomEpgBatch).\n"
                            + " Expected:\n" + _infoEpgBatch + "\n"
                            + " Found:\n" + _existingEpgBatch);
                }
                // 62 is the number of program_data columns put below and serves as the initial map
                // capacity. It only sizes the map and does not limit it.
                final HashMap<String, TableInfo.Column> _columnsProgramData =
                        new HashMap<String, TableInfo.Column>(62);
                // _id is the primary key at position 1, matching INTEGER PRIMARY KEY AUTOINCREMENT
                // NOT NULL. TableInfo.Column has no argument for AUTOINCREMENT itself.
                _columnsProgramData.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                // Here batchId reads ("TEXT", false, 0): nullable and outside the primary key. In
                // epg_batch the same name is (true, 1).
                _columnsProgramData.put("batchId", new TableInfo.Column("batchId", "TEXT", false, 0, null, 1));
                _columnsProgramData.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("skuIds", new TableInfo.Column("skuIds", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("offers", new TableInfo.Column("offers", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("expires", new TableInfo.Column("expires", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("startOfAvailability", new TableInfo.Column("startOfAvailability", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("runtime", new TableInfo.Column("runtime", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("allowRecording", new TableInfo.Column("allowRecording", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("thumbnailId", new TableInfo.Column("thumbnailId", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("thumbnailFormats", new TableInfo.Column("thumbnailFormats", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("isEpisode", new TableInfo.Column("isEpisode", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("isLive", new TableInfo.Column("isLive", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("channelId", new TableInfo.Column("channelId", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("genreList", new TableInfo.Column("genreList", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("providerNetworks", new TableInfo.Column("providerNetworks", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("year", new TableInfo.Column("year", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("videoFlags", new TableInfo.Column("videoFlags", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("isRepeat", new TableInfo.Column("isRepeat", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("seriesId", new TableInfo.Column("seriesId", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("seriesName", new TableInfo.Column("seriesName", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("seriesDescription", new TableInfo.Column("seriesDescription", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("originalAirDate", new TableInfo.Column("originalAirDate", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("letterBox", new TableInfo.Column("letterBox", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("childProtectionRating", new TableInfo.Column("childProtectionRating", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("parentalControlMinimumAge", new TableInfo.Column("parentalControlMinimumAge", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("images", new TableInfo.Column("images", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("episodeId", new TableInfo.Column("episodeId", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("seasonNumber", new TableInfo.Column("seasonNumber", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("episodeNumber", new TableInfo.Column("episodeNumber", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("directorsList", new TableInfo.Column("directorsList", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("scriptwritersList", new TableInfo.Column("scriptwritersList", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("actorsList", new TableInfo.Column("actorsList", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("drmRights", new TableInfo.Column("drmRights", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("isLocationChkReqd", new TableInfo.Column("isLocationChkReqd", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("isCatchupEnabled", new TableInfo.Column("isCatchupEnabled", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("catchupDuration", new TableInfo.Column("catchupDuration", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("isTimeShiftEnabled", new TableInfo.Column("isTimeShiftEnabled", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("timeShiftDuration", new TableInfo.Column("timeShiftDuration", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("isStartoverEnabled", new TableInfo.Column("isStartoverEnabled", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("isRecordingEnabled", new TableInfo.Column("isRecordingEnabled", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("suspensionTime", new TableInfo.Column("suspensionTime", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("sharedRefId", new TableInfo.Column("sharedRefId", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("linkedChannelNumber", new TableInfo.Column("linkedChannelNumber", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("audioLang", new TableInfo.Column("audioLang", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("subcategory", new TableInfo.Column("subcategory", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("metadataRootId", new TableInfo.Column("metadataRootId", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("extendedMetadataAttribute", new TableInfo.Column("extendedMetadataAttribute", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("mediaAspectRatio", new TableInfo.Column("mediaAspectRatio", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("minified", new TableInfo.Column("minified", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("tmsId", new TableInfo.Column("tmsId", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("sport", new TableInfo.Column("sport", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("organization", new TableInfo.Column("organization", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("regions", new TableInfo.Column("regions", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("programIdWithBatchId", new TableInfo.Column("programIdWithBatchId", "TEXT", true, 0, null, 1));
                final HashSet _foreignKeysProgramData = new HashSet(0);
                // Four entries, one for each CREATE INDEX on program_data. Order of insertion into
                // the set does not matter, but column order inside each index does.
                final HashSet<TableInfo.Index> _indicesProgramData = new HashSet<TableInfo.Index>(4);
                _indicesProgramData.add(new TableInfo.Index("index_program_data_batchId", false, Arrays.asList("batchId"), Arrays.asList("ASC")));
                _indicesProgramData.add(new TableInfo.Index("index_program_data_channelId", false, Arrays.asList("channelId"), Arrays.asList("ASC")));
                _indicesProgramData.add(new TableInfo.Index("index_program_data_id", false, Arrays.asList("id"), Arrays.asList("ASC")));
                // Column i of the index pairs with order i, so three columns need exactly three
                // ASC entries.
                _indicesProgramData.add(new TableInfo.Index("index_program_data_startTime_endTime_channelId", false, Arrays.asList("startTime", "endTime", "channelId"), Arrays.asList("ASC", "ASC", "ASC")));
                final TableInfo _infoProgramData = new TableInfo("program_data", _columnsProgramData, _foreignKeysProgramData, _indicesProgramData);
                final TableInfo _existingProgramData = TableInfo.read(_db, "program_data");
                // Reached only when epg_batch already matched.
                if (!_infoProgramData.equals(_existingProgramData)) {
                    return new RoomOpenHelper.ValidationResult(false, "program_data(com.symerex.client.connect.core.room.model.RoomProgramData).\n"
                            + " Expected:\n" + _infoProgramData + "\n"
                            + " Found:\n" + _existingProgramData);
                }
                // 33 equals the channel_data column count put below.
                final HashMap<String, TableInfo.Column> _columnsChannelData =
                        new HashMap<String, TableInfo.Column>(33);
                // id is the one primary-key column of channel_data, at position 1, matching
                // PRIMARY KEY(`id`) at the end of the CREATE statement.
                _columnsChannelData.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsChannelData.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("region", new TableInfo.Column("region", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("thumbnailId", new TableInfo.Column("thumbnailId", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("images", new TableInfo.Column("images", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("media", new TableInfo.Column("media", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("mediaClass", new TableInfo.Column("mediaClass", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("mediaId", new TableInfo.Column("mediaId", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("daiArtifactType", new TableInfo.Column("daiArtifactType", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("mediaAspectRatio", new TableInfo.Column("mediaAspectRatio", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("skuIds", new TableInfo.Column("skuIds", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("offers", new TableInfo.Column("offers", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("thumbnailFormats", new TableInfo.Column("thumbnailFormats", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("eventMediaId", new TableInfo.Column("eventMediaId", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("isCatchupEnabled", new TableInfo.Column("isCatchupEnabled", "INTEGER", true, 0, null, 1));
                _columnsChannelData.put("catchUpDuration", new TableInfo.Column("catchUpDuration", "INTEGER", true, 0, null, 1));
                _columnsChannelData.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("hasProgramData", new TableInfo.Column("hasProgramData", "INTEGER", true, 0, null, 1));
                _columnsChannelData.put("tunerPosition", new TableInfo.Column("tunerPosition", "INTEGER", true, 0, null, 1));
                _columnsChannelData.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("network", new TableInfo.Column("network", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("isLocationChkReqd", new TableInfo.Column("isLocationChkReqd", "INTEGER", true, 0, null, 1));
                _columnsChannelData.put("drmRights", new TableInfo.Column("drmRights", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("extendedMetadataAttribute", new TableInfo.Column("extendedMetadataAttribute", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("channelNumber", new TableInfo.Column("channelNumber", "INTEGER", true, 0, null, 1));
                _columnsChannelData.put("isRecordingEnabled", new TableInfo.Column("isRecordingEnabled", "INTEGER", true, 0, null, 1));
                _columnsChannelData.put("isTimeShiftEnabled", new TableInfo.Column("isTimeShiftEnabled", "INTEGER", true, 0, null, 1));
                _columnsChannelData.put("timeShiftDuration", new TableInfo.Column("timeShiftDuration", "INTEGER", true, 0, null, 1));
                _columnsChannelData.put("isOutOfHomePlaybackEnabled", new TableInfo.Column("isOutOfHomePlaybackEnabled", "INTEGER", true, 0, null, 1));
                _columnsChannelData.put("audioLang", new TableInfo.Column("audioLang", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("playbackRestrictions", new TableInfo.Column("playbackRestrictions", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("regions", new TableInfo.Column("regions", "TEXT", true, 0, null, 1));
                final HashSet _foreignKeysChannelData = new HashSet(0);
                final HashSet<TableInfo.Index> _indicesChannelData = new HashSet<TableInfo.Index>(1);
                // The single channel_data index: non-unique, on region only.
                _indicesChannelData.add(new TableInfo.Index("index_channel_data_region", false, Arrays.asList("region"), Arrays.asList("ASC")));
                final TableInfo _infoChannelData = new TableInfo("channel_data", _columnsChannelData, _foreignKeysChannelData, _indicesChannelData);
                final TableInfo _existingChannelData = TableInfo.read(_db, "channel_data");
                // Reached only after both earlier tables matched. A mismatch here fails with the
                // channel_data description.
                if (!_infoChannelData.equals(_existingChannelData)) {
                    return new RoomOpenHelper.ValidationResult(false, "channel_data(com.symerex.client.connect.core.room.model.RoomChannelData).\n"
                            + " Expected:\n" + _infoChannelData + "\n"
                            + " Found:\n" + _existingChannelData);
                }
                // The success result carries no message. It is reached only when all three tables
                // compare equal.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "a13f4985d1e3f826994e50287e2d6e5f", "22044615723fb553081fbbf677a8e6e6");
        // The context is checked before anything is built. A null context throws
        // IllegalArgumentException instead of reaching the factory.
        final Context _context = configuration.context;
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // The factory from the configuration builds the real open helper under the configured file
        // name, with _openCallback as its callback, so every open and create passes through the
        // RoomOpenHelper above. A null name in SupportSQLiteOpenHelper.Configuration gives an
        // in-memory database.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(_context).name(configuration.name).callback(_openCallback).build());
    }

    /**
     * No automatic migrations are declared, so the spec map argument is never read.
     */
    @Override
    public final List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // Arrays.asList() with no arguments yields an empty fixed-size list, and adding to it
        // throws UnsupportedOperationException.
        return Arrays.asList();
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Returns a new empty set on each call, since no automatic migration needs a spec class.
        return new HashSet<>();
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each access type returned by the three getters to the type converters it requires.
        // Every list is empty, so none of them needs a converter supplied. The keys are the
        // declared return types, not the implementation classes the getters create.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(RecordingDao.class, Collections.emptyList());
        _typeConvertersMap.put(ChannelDao.class, Collections.emptyList());
        _typeConvertersMap.put(ProgramDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    /**
     * Double-checked creation. Once the field is set, the first read skips the lock. Inside the
     * lock the field is read again, so two threads that both saw null create only one EpgBatchDao.
     */
    @Override
    public final ProgramDao getEpgDao() {
        if (_roomEpgBatchDao != null) {
            return _roomEpgBatchDao;
        } else {
            // Locks on this database object, the same monitor the other two getters use, so
            // creating one access object briefly holds up creating the others.
            synchronized(this) {
                if(_roomEpgBatchDao == null) {
                    _roomEpgBatchDao = new EpgBatchDao(this);
                }
                return _roomEpgBatchDao;
            }
        }
    }

    /**
     * Same pattern as getEpgDao(), building a ProgramDaoImpl and returning it as a ChannelDao.
     */
    @Override
    public final ChannelDao getProgramDao() {
        if (_roomProgramDataDao != null) {
            return _roomProgramDataDao;
        } else {
            synchronized(this) {
                if(_roomProgramDataDao == null) {
                    _roomProgramDataDao = new ProgramDaoImpl(this);
                }
                return _roomProgramDataDao;
            }
        }
    }

    /**
     * Same pattern again for the ProgramDataDaoImpl stored in _roomChannelDataDao and returned as
     * a RecordingDao. Each constructor receives this database, so each access object is tied to
     * this instance.
     */
    @Override
    public final RecordingDao getGuideDao() {
        if (_roomChannelDataDao != null) {
            return _roomChannelDataDao;
        } else {
            synchronized(this) {
                if(_roomChannelDataDao == null) {
                    // Runs at most once per database instance, because it is reached only inside
                    // the lock while the field is still null.
                    _roomChannelDataDao = new ProgramDataDaoImpl(this);
                }
                return _roomChannelDataDao;
            }
        }
    }
}
