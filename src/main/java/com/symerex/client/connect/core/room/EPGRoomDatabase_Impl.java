package com.symerex.client.connect.core.room;

import android.content.Context;

import androidx.room.RoomDatabase;
import androidx.room.a_2;
import androidx.room.c_2;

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

import l3.f_2;

import n3.d_2;

/**
 * Database holding the three guide tables epg_batch, program_data and channel_data. Table
 * creation, the schema check and the identity hashes all live in f(). A change to any table must
 * be made in the CREATE statements, in the matching column map of the check, and in both hash
 * strings, or opening an existing database fails the check.
 */
public final class EPGRoomDatabase_Impl extends EPGRoomDatabase {
    /**
     * The DAO fields are volatile because the getters read them outside the lock. Without it, a
     * second thread could see a reference to a DAO that is not fully built.
     */
    public volatile ProgramDataDaoImpl _roomChannelDataDao;
    public volatile ProgramDaoImpl _roomProgramDataDao;
    public volatile EpgBatchDao _roomEpgBatchDao;

    @Override
    public final f_2 e() {
        // No shadow tables and no views, so both maps stay empty and only the three named tables
        // are tracked.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Every table that code reads or watches must be named here. A table left out would not be
        // reported as changed.
        return new f_2(this, _shadowTablesMap, _viewTables, "epg_batch","program_data","channel_data");
    }

    @Override
    public final p3.b_2 f(final a_2 configuration) {
        // The first hash string passed after the callback is the same literal written into
        // room_master_table in a(). The two must stay equal, and both must change whenever the
        // schema changes.
        final c_2 _openCallback = new c_2(configuration, new c_2.a_2() {
            // Creates all tables and the room master table.
            @Override
            public void a(final q3.a_2 _db) {
                // batchId is both the primary key and covered by the unique index on the next
                // line. The check in g() expects that index, so dropping it here fails validation.
                _db.n("CREATE TABLE IF NOT EXISTS `epg_batch` (`batchId` TEXT NOT NULL, `channelIds` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `lastLoadedTime` INTEGER NOT NULL, `regionId` TEXT NOT NULL, PRIMARY KEY(`batchId`))");
                _db.n("CREATE UNIQUE INDEX IF NOT EXISTS `index_epg_batch_batchId` ON `epg_batch` (`batchId`)");
                // batchId is the only column in any table that may be null. g() marks it as
                // not-null false, so adding NOT NULL here requires changing that entry too. _id is
                // the only auto-increment key in the three tables.
                _db.n("CREATE TABLE IF NOT EXISTS `program_data` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `batchId` TEXT, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `type` TEXT NOT NULL, `skuIds` TEXT NOT NULL, `offers` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `expires` INTEGER NOT NULL, `startOfAvailability` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `runtime` INTEGER NOT NULL, `allowRecording` INTEGER NOT NULL, `thumbnailId` TEXT NOT NULL, `thumbnailFormats` TEXT NOT NULL, `isEpisode` INTEGER NOT NULL, `isLive` INTEGER NOT NULL, `channelId` TEXT NOT NULL, `genreList` TEXT NOT NULL, `providerNetworks` TEXT NOT NULL, `year` TEXT NOT NULL, `videoFlags` TEXT NOT NULL, `isRepeat` INTEGER NOT NULL, `seriesId` TEXT NOT NULL, `seriesName` TEXT NOT NULL, `seriesDescription` TEXT NOT NULL, `originalAirDate` INTEGER NOT NULL, `letterBox` INTEGER NOT NULL, `category` TEXT NOT NULL, `childProtectionRating` TEXT NOT NULL, `parentalControlMinimumAge` INTEGER NOT NULL, `images` TEXT NOT NULL, `episodeId` TEXT NOT NULL, `seasonNumber` TEXT NOT NULL, `episodeNumber` TEXT NOT NULL, `directorsList` TEXT NOT NULL, `scriptwritersList` TEXT NOT NULL, `actorsList` TEXT NOT NULL, `drmRights` TEXT NOT NULL, `isLocationChkReqd` INTEGER NOT NULL, `isCatchupEnabled` INTEGER NOT NULL, `catchupDuration` INTEGER NOT NULL, `isTimeShiftEnabled` INTEGER NOT NULL, `timeShiftDuration` INTEGER NOT NULL, `isStartoverEnabled` INTEGER NOT NULL, `isRecordingEnabled` INTEGER NOT NULL, `suspensionTime` INTEGER NOT NULL, `sharedRefId` TEXT NOT NULL, `linkedChannelNumber` INTEGER NOT NULL, `audioLang` TEXT NOT NULL, `subcategory` TEXT NOT NULL, `metadataRootId` TEXT NOT NULL, `extendedMetadataAttribute` TEXT NOT NULL, `mediaAspectRatio` TEXT NOT NULL, `minified` INTEGER NOT NULL, `tmsId` TEXT NOT NULL, `sport` TEXT NOT NULL, `organization` TEXT NOT NULL, `regions` TEXT NOT NULL, `programIdWithBatchId` TEXT NOT NULL)");
                _db.n("CREATE INDEX IF NOT EXISTS `index_program_data_batchId` ON `program_data` (`batchId`)");
                _db.n("CREATE INDEX IF NOT EXISTS `index_program_data_channelId` ON `program_data` (`channelId`)");
                _db.n("CREATE INDEX IF NOT EXISTS `index_program_data_id` ON `program_data` (`id`)");
                // Column order in this composite index is startTime, endTime, channelId. The check
                // in g() lists the same order, and reordering either one alone makes the schemas
                // compare unequal.
                _db.n("CREATE INDEX IF NOT EXISTS `index_program_data_startTime_endTime_channelId` ON `program_data` (`startTime`, `endTime`, `channelId`)");
                _db.n("CREATE TABLE IF NOT EXISTS `channel_data` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `region` TEXT NOT NULL, `name` TEXT NOT NULL, `thumbnailId` TEXT NOT NULL, `images` TEXT NOT NULL, `media` TEXT NOT NULL, `mediaClass` TEXT NOT NULL, `mediaId` TEXT NOT NULL, `daiArtifactType` TEXT NOT NULL, `mediaAspectRatio` TEXT NOT NULL, `skuIds` TEXT NOT NULL, `offers` TEXT NOT NULL, `thumbnailFormats` TEXT NOT NULL, `eventMediaId` TEXT NOT NULL, `isCatchupEnabled` INTEGER NOT NULL, `catchUpDuration` INTEGER NOT NULL, `category` TEXT NOT NULL, `hasProgramData` INTEGER NOT NULL, `tunerPosition` INTEGER NOT NULL, `description` TEXT NOT NULL, `network` TEXT NOT NULL, `isLocationChkReqd` INTEGER NOT NULL, `drmRights` TEXT NOT NULL, `extendedMetadataAttribute` TEXT NOT NULL, `channelNumber` INTEGER NOT NULL, `isRecordingEnabled` INTEGER NOT NULL, `isTimeShiftEnabled` INTEGER NOT NULL, `timeShiftDuration` INTEGER NOT NULL, `isOutOfHomePlaybackEnabled` INTEGER NOT NULL, `audioLang` TEXT NOT NULL, `playbackRestrictions` TEXT NOT NULL, `regions` TEXT NOT NULL, PRIMARY KEY(`id`))");
                _db.n("CREATE INDEX IF NOT EXISTS `index_channel_data_region` ON `channel_data` (`region`)");
                // Row id 42 is the single row holding the hash. INSERT OR REPLACE keeps it a
                // single row when a() runs again on a database that already has one.
                _db.n("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.n("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a13f4985d1e3f826994e50287e2d6e5f')");
            }

            // Drops all tables.
            @Override
            public void b(final q3.a_2 _db) {
                // No table declares foreign keys (every foreign-key set in g() is empty), so the
                // drop order does not matter.
                _db.n("DROP TABLE IF EXISTS `epg_batch`");
                _db.n("DROP TABLE IF EXISTS `program_data`");
                _db.n("DROP TABLE IF EXISTS `channel_data`");
                // The callback list may be null, and then nothing runs. Each entry is only
                // dereferenced, so a null entry in the list throws a NullPointerException here.
                final List<RoomDatabase.b_2> _callbacks = EPGRoomDatabase_Impl.this.f;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        // Each registered callback is only null-checked.
                        _callbacks.get(_i).getClass();
                    }
                }
            }

            // Called once the database has been created.
            @Override
            public void c() {
                // Same null handling as in b(): a null list is skipped and a null entry throws.
                final List<RoomDatabase.b_2> _callbacks = EPGRoomDatabase_Impl.this.f;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        _callbacks.get(_i).getClass();
                    }
                }
            }

            // Called when the database is opened.
            @Override
            public void d(final q3.a_2 _db) {
                // The open handle is stored in a before k is called and before the callbacks run,
                // so code reached from there sees this database.
                EPGRoomDatabase_Impl.this.a = _db;
                EPGRoomDatabase_Impl.this.k(_db);
                final List<RoomDatabase.b_2> _callbacks = EPGRoomDatabase_Impl.this.f;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        _callbacks.get(_i).getClass();
                    }
                }
            }

            // Nothing to do after a migration.
            @Override
            public void e() {}

            // Prepares the database before a migration.
            @Override
            public void f(final q3.a_2 _db) {
                // Runs before any migration step on the same handle passed to the migration.
                n3.c_2.a(_db);
            }

            // Checks the existing schema against the expected tables.
            @Override
            public c_2.b_2 g(
                    final q3.a_2 _db) {
                // Capacity 6 matches the six columns of epg_batch. In each entry the fourth
                // argument is 1 only for the primary-key column and 0 for all others. The third
                // argument mirrors NOT NULL in the CREATE statement.
                final HashMap<String, d_2.a_2> _columnsEpgBatch =
                        new HashMap<String, d_2.a_2>(6);
                _columnsEpgBatch.put("batchId", new d_2.a_2("batchId", "TEXT", true, 1, null, 1));
                _columnsEpgBatch.put("channelIds", new d_2.a_2("channelIds", "TEXT", true, 0, null, 1));
                _columnsEpgBatch.put("startTime", new d_2.a_2("startTime", "INTEGER", true, 0, null, 1));
                _columnsEpgBatch.put("duration", new d_2.a_2("duration", "INTEGER", true, 0, null, 1));
                _columnsEpgBatch.put("lastLoadedTime", new d_2.a_2("lastLoadedTime", "INTEGER", true, 0, null, 1));
                _columnsEpgBatch.put("regionId", new d_2.a_2("regionId", "TEXT", true, 0, null, 1));
                // Empty because epg_batch declares no foreign keys. A foreign key added in the
                // CREATE statement must also be added here.
                final HashSet _foreignKeysEpgBatch = new HashSet(0);
                final HashSet<d_2.d_3> _indicesEpgBatch = new HashSet<d_2.d_3>(1);
                _indicesEpgBatch.add(new d_2.d_3("index_epg_batch_batchId", true, Arrays.asList("batchId"), Arrays.asList("ASC")));
                final d_2 _infoEpgBatch = new d_2("epg_batch", _columnsEpgBatch, _foreignKeysEpgBatch, _indicesEpgBatch);
                // Reads the table as it exists on disk; the result is compared as a whole, so
                // column, index and key differences all count.
                final d_2 _existingEpgBatch = d_2.a(_db, "epg_batch");
                // The check stops at the first table that differs and returns false with both
                // descriptions. The tables after it are not examined.
                if (!_infoEpgBatch.equals(_existingEpgBatch)) {
                    return new c_2.b_2(false, "epg_batch(com.symerex.client.connect.core.room.model.RoomEpgBatch).\n"
                            + " Expected:\n" + _infoEpgBatch + "\n"
                            + " Found:\n" + _existingEpgBatch);
                }
                // Capacity 62 matches the columns of program_data, counting _id. A column added to
                // the CREATE statement must get an entry here with the same type and nullability.
                final HashMap<String, d_2.a_2> _columnsProgramData =
                        new HashMap<String, d_2.a_2>(62);
                // _id is the only key column, so it alone has 1 as the fourth argument.
                _columnsProgramData.put("_id", new d_2.a_2("_id", "INTEGER", true, 1, null, 1));
                // false here matches the nullable batchId column in the CREATE statement.
                _columnsProgramData.put("batchId", new d_2.a_2("batchId", "TEXT", false, 0, null, 1));
                _columnsProgramData.put("id", new d_2.a_2("id", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("name", new d_2.a_2("name", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("description", new d_2.a_2("description", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("type", new d_2.a_2("type", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("skuIds", new d_2.a_2("skuIds", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("offers", new d_2.a_2("offers", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("startTime", new d_2.a_2("startTime", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("endTime", new d_2.a_2("endTime", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("expires", new d_2.a_2("expires", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("startOfAvailability", new d_2.a_2("startOfAvailability", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("duration", new d_2.a_2("duration", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("runtime", new d_2.a_2("runtime", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("allowRecording", new d_2.a_2("allowRecording", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("thumbnailId", new d_2.a_2("thumbnailId", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("thumbnailFormats", new d_2.a_2("thumbnailFormats", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("isEpisode", new d_2.a_2("isEpisode", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("isLive", new d_2.a_2("isLive", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("channelId", new d_2.a_2("channelId", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("genreList", new d_2.a_2("genreList", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("providerNetworks", new d_2.a_2("providerNetworks", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("year", new d_2.a_2("year", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("videoFlags", new d_2.a_2("videoFlags", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("isRepeat", new d_2.a_2("isRepeat", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("seriesId", new d_2.a_2("seriesId", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("seriesName", new d_2.a_2("seriesName", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("seriesDescription", new d_2.a_2("seriesDescription", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("originalAirDate", new d_2.a_2("originalAirDate", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("letterBox", new d_2.a_2("letterBox", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("category", new d_2.a_2("category", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("childProtectionRating", new d_2.a_2("childProtectionRating", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("parentalControlMinimumAge", new d_2.a_2("parentalControlMinimumAge", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("images", new d_2.a_2("images", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("episodeId", new d_2.a_2("episodeId", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("seasonNumber", new d_2.a_2("seasonNumber", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("episodeNumber", new d_2.a_2("episodeNumber", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("directorsList", new d_2.a_2("directorsList", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("scriptwritersList", new d_2.a_2("scriptwritersList", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("actorsList", new d_2.a_2("actorsList", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("drmRights", new d_2.a_2("drmRights", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("isLocationChkReqd", new d_2.a_2("isLocationChkReqd", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("isCatchupEnabled", new d_2.a_2("isCatchupEnabled", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("catchupDuration", new d_2.a_2("catchupDuration", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("isTimeShiftEnabled", new d_2.a_2("isTimeShiftEnabled", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("timeShiftDuration", new d_2.a_2("timeShiftDuration", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("isStartoverEnabled", new d_2.a_2("isStartoverEnabled", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("isRecordingEnabled", new d_2.a_2("isRecordingEnabled", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("suspensionTime", new d_2.a_2("suspensionTime", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("sharedRefId", new d_2.a_2("sharedRefId", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("linkedChannelNumber", new d_2.a_2("linkedChannelNumber", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("audioLang", new d_2.a_2("audioLang", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("subcategory", new d_2.a_2("subcategory", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("metadataRootId", new d_2.a_2("metadataRootId", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("extendedMetadataAttribute", new d_2.a_2("extendedMetadataAttribute", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("mediaAspectRatio", new d_2.a_2("mediaAspectRatio", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("minified", new d_2.a_2("minified", "INTEGER", true, 0, null, 1));
                _columnsProgramData.put("tmsId", new d_2.a_2("tmsId", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("sport", new d_2.a_2("sport", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("organization", new d_2.a_2("organization", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("regions", new d_2.a_2("regions", "TEXT", true, 0, null, 1));
                _columnsProgramData.put("programIdWithBatchId", new d_2.a_2("programIdWithBatchId", "TEXT", true, 0, null, 1));
                final HashSet _foreignKeysProgramData = new HashSet(0);
                // Four indices, all non-unique, matching the four CREATE INDEX statements on
                // program_data.
                final HashSet<d_2.d_3> _indicesProgramData = new HashSet<d_2.d_3>(4);
                _indicesProgramData.add(new d_2.d_3("index_program_data_batchId", false, Arrays.asList("batchId"), Arrays.asList("ASC")));
                _indicesProgramData.add(new d_2.d_3("index_program_data_channelId", false, Arrays.asList("channelId"), Arrays.asList("ASC")));
                _indicesProgramData.add(new d_2.d_3("index_program_data_id", false, Arrays.asList("id"), Arrays.asList("ASC")));
                _indicesProgramData.add(new d_2.d_3("index_program_data_startTime_endTime_channelId", false, Arrays.asList("startTime", "endTime", "channelId"), Arrays.asList("ASC", "ASC", "ASC")));
                final d_2 _infoProgramData = new d_2("program_data", _columnsProgramData, _foreignKeysProgramData, _indicesProgramData);
                final d_2 _existingProgramData = d_2.a(_db, "program_data");
                if (!_infoProgramData.equals(_existingProgramData)) {
                    return new c_2.b_2(false, "program_data(com.symerex.client.connect.core.room.model.RoomProgramData).\n"
                            + " Expected:\n" + _infoProgramData + "\n"
                            + " Found:\n" + _existingProgramData);
                }
                // Capacity 33 matches the columns of channel_data. Note that this table spells
                // catchUpDuration with a capital U while program_data uses catchupDuration; each
                // map must use the spelling of its own table.
                final HashMap<String, d_2.a_2> _columnsChannelData =
                        new HashMap<String, d_2.a_2>(33);
                _columnsChannelData.put("id", new d_2.a_2("id", "TEXT", true, 1, null, 1));
                _columnsChannelData.put("type", new d_2.a_2("type", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("region", new d_2.a_2("region", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("name", new d_2.a_2("name", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("thumbnailId", new d_2.a_2("thumbnailId", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("images", new d_2.a_2("images", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("media", new d_2.a_2("media", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("mediaClass", new d_2.a_2("mediaClass", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("mediaId", new d_2.a_2("mediaId", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("daiArtifactType", new d_2.a_2("daiArtifactType", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("mediaAspectRatio", new d_2.a_2("mediaAspectRatio", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("skuIds", new d_2.a_2("skuIds", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("offers", new d_2.a_2("offers", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("thumbnailFormats", new d_2.a_2("thumbnailFormats", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("eventMediaId", new d_2.a_2("eventMediaId", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("isCatchupEnabled", new d_2.a_2("isCatchupEnabled", "INTEGER", true, 0, null, 1));
                _columnsChannelData.put("catchUpDuration", new d_2.a_2("catchUpDuration", "INTEGER", true, 0, null, 1));
                _columnsChannelData.put("category", new d_2.a_2("category", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("hasProgramData", new d_2.a_2("hasProgramData", "INTEGER", true, 0, null, 1));
                _columnsChannelData.put("tunerPosition", new d_2.a_2("tunerPosition", "INTEGER", true, 0, null, 1));
                _columnsChannelData.put("description", new d_2.a_2("description", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("network", new d_2.a_2("network", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("isLocationChkReqd", new d_2.a_2("isLocationChkReqd", "INTEGER", true, 0, null, 1));
                _columnsChannelData.put("drmRights", new d_2.a_2("drmRights", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("extendedMetadataAttribute", new d_2.a_2("extendedMetadataAttribute", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("channelNumber", new d_2.a_2("channelNumber", "INTEGER", true, 0, null, 1));
                _columnsChannelData.put("isRecordingEnabled", new d_2.a_2("isRecordingEnabled", "INTEGER", true, 0, null, 1));
                _columnsChannelData.put("isTimeShiftEnabled", new d_2.a_2("isTimeShiftEnabled", "INTEGER", true, 0, null, 1));
                _columnsChannelData.put("timeShiftDuration", new d_2.a_2("timeShiftDuration", "INTEGER", true, 0, null, 1));
                _columnsChannelData.put("isOutOfHomePlaybackEnabled", new d_2.a_2("isOutOfHomePlaybackEnabled", "INTEGER", true, 0, null, 1));
                _columnsChannelData.put("audioLang", new d_2.a_2("audioLang", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("playbackRestrictions", new d_2.a_2("playbackRestrictions", "TEXT", true, 0, null, 1));
                _columnsChannelData.put("regions", new d_2.a_2("regions", "TEXT", true, 0, null, 1));
                final HashSet _foreignKeysChannelData = new HashSet(0);
                final HashSet<d_2.d_3> _indicesChannelData = new HashSet<d_2.d_3>(1);
                // The only index on channel_data, non-unique, on region.
                _indicesChannelData.add(new d_2.d_3("index_channel_data_region", false, Arrays.asList("region"), Arrays.asList("ASC")));
                final d_2 _infoChannelData = new d_2("channel_data", _columnsChannelData, _foreignKeysChannelData, _indicesChannelData);
                final d_2 _existingChannelData = d_2.a(_db, "channel_data");
                if (!_infoChannelData.equals(_existingChannelData)) {
                    return new c_2.b_2(false, "channel_data(com.symerex.client.connect.core.room.model.RoomChannelData).\n"
                            + " Expected:\n" + _infoChannelData + "\n"
                            + " Found:\n" + _existingChannelData);
                }
                // Reached only when all three tables matched exactly; null message means no error.
                return new c_2.b_2(true, null);
            }
        }, "a13f4985d1e3f826994e50287e2d6e5f", "22044615723fb553081fbbf677a8e6e6");
        // The context is checked before the helper is built. A null context throws
        // IllegalArgumentException instead of failing later on open.
        final Context _context = configuration.b;
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        ((q3.c_2) configuration.a).getClass();
        return new q3.b_2(_context, configuration.c, _openCallback, false);
    }

    @Override
    public final List<? extends m3.b_2> g() {
        // Returns an empty fixed-size list, so callers cannot add to it.
        return Arrays.asList();
    }

    @Override
    public final Set<Class<? extends m3.a_2>> h() {
        // Returns a new empty set on every call.
        return new HashSet<>();
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> i() {
        // Each of the three DAO types maps to an empty list, so none of them needs extra
        // converters. A new DAO type should be added here as well.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(RecordingDao.class, Collections.emptyList());
        _typeConvertersMap.put(ChannelDao.class, Collections.emptyList());
        _typeConvertersMap.put(ProgramDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    /**
     * Double-checked lazy creation: the unlocked read serves the common case, and the second read
     * under the lock keeps two threads from each building an instance. All three getters lock on
     * this, so first calls to different getters wait on each other.
     */
    @Override
    public final ProgramDao getEpgDao() {
        if (_roomEpgBatchDao != null) {
            return _roomEpgBatchDao;
        } else {
            synchronized(this) {
                if(_roomEpgBatchDao == null) {
                    _roomEpgBatchDao = new EpgBatchDao(this);
                }
                return _roomEpgBatchDao;
            }
        }
    }

    /**
     * Same lazy pattern as getEpgDao, with the same lock.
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
     * Same lazy pattern as getEpgDao, with the same lock.
     */
    @Override
    public final RecordingDao getGuideDao() {
        if (_roomChannelDataDao != null) {
            return _roomChannelDataDao;
        } else {
            synchronized(this) {
                if(_roomChannelDataDao == null) {
                    _roomChannelDataDao = new ProgramDataDaoImpl(this);
                }
                return _roomChannelDataDao;
            }
        }
    }
}
