/*
 * Persists and queries programme-guide rows of the `program_data` table through Room, mapping each
 * ProgramInfo to 62 columns and back. Writes go through insertionAdapter, which binds every field
 * in a fixed column order inside one transaction per batch, while list fields are flattened to CSV
 * text or JSON text by MetadataJsonAdapters. Deletions either reuse compiled SharedSQLiteStatement
 * objects or build an IN list per call, all inside a transaction, and the Int-returning ones
 * report how many rows were removed. Reads select programs by channel, time or id and rebuild
 * ProgramInfo from a cursor by column name, while two methods hand a narrow cursor straight to the
 * caller.
 */
package app.epg.batch

import android.database.Cursor
import androidx.room.RoomDatabase
import app.helpers.AppLogger
import app.json.MetadataJsonAdapters
import app.program.ProgramInfo
import java.util.concurrent.atomic.AtomicBoolean
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.CursorUtil
import androidx.sqlite.db.SupportSQLiteStatement

/**
 * Implements RecordingDao over the given RoomDatabase. The insertion adapter and the shared delete
 * statements below are built once per instance with this database, so the compiled statements they
 * hand out belong to it. The methods run on the calling thread and block it until the database
 * work is done.
 */
class ProgramDataDaoImpl(
    private val database: RoomDatabase
) : RecordingDao {

    /**
     * One MetadataJsonAdapters instance is kept per DAO. Its adapter properties serialize offers,
     * images and extended metadata to JSON on write, and its parse functions turn the stored text
     * back into lists on read, so both directions of those three columns pass through the same
     * object. CSV columns use the class-level toCsv and fromCsv helpers instead.
     */
    private val converters = MetadataJsonAdapters()

    /**
     * Writes the whole list as one transaction. The adapter binds and executes the insert once per
     * element, and if any element throws, setTransactionSuccessful is skipped and endTransaction
     * rolls back every row this call wrote. An empty list opens and commits a transaction that
     * changes nothing. updateAll routes here too.
     */
    override fun insertAll(programs: List<ProgramInfo>) {
        // This is Room's check against a blocking call made from inside a suspending transaction.
        // It runs before beginTransaction, so a misuse fails before any transaction is opened.
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            insertionAdapter.insert(programs)
            // Marking success is the last step inside try. An exception from insert jumps to
            // finally with the flag unset, and endTransaction then discards the partial batch.
            database.setTransactionSuccessful()
        } finally {
            // endTransaction in finally always closes the transaction opened above and commits
            // only if setTransactionSuccessful ran. Without it the connection would stay inside an
            // open transaction for later calls.
            database.endTransaction()
        }
    }

    /** The insert replaces rows with the same key, so an update is the same batch insert. */
    override fun updateAll(obj: List<ProgramInfo>) = insertAll(obj)

    /**
     * Builds the INSERT statement once and binds one ProgramInfo per execution. The column list in
     * createQuery, the VALUES placeholders and the bind order must stay in step: there are 62
     * columns, 62 placeholders and 62 bind calls. Adding a field means changing all three at the
     * same position, and the readers below as well.
     */
    private val insertionAdapter: EntityInsertionAdapter<ProgramInfo> = object : EntityInsertionAdapter<ProgramInfo>(database) {
        override fun createQuery(): String {
            // OR REPLACE makes a row that clashes with an existing row on a primary or unique key
            // delete that row and take its place, which is why updateAll can reuse this insert.
            // Some columns hold properties with other names: `_id` holds createdTime, `batchId`
            // holds groupId, `runtime` holds pendingCount and `minified` holds isFlagged. The
            // readers use the same pairs.
            return "INSERT OR REPLACE INTO `program_data` (" +
                "`_id`,`batchId`,`id`,`name`,`description`,`type`,`skuIds`,`offers`," +
                "`startTime`,`endTime`,`expires`,`startOfAvailability`," +
                "`duration`,`runtime`,`allowRecording`,`thumbnailId`," +
                "`thumbnailFormats`,`isEpisode`,`isLive`,`channelId`," +
                "`genreList`,`providerNetworks`,`year`,`videoFlags`,`isRepeat`," +
                "`seriesId`,`seriesName`,`seriesDescription`,`originalAirDate`," +
                "`letterBox`,`category`," +
                "`childProtectionRating`,`parentalControlMinimumAge`," +
                "`images`," +
                "`episodeId`,`seasonNumber`,`episodeNumber`,`directorsList`,`scriptwritersList`,`actorsList`,`drmRights`," +
                "`isLocationChkReqd`,`isCatchupEnabled`," +
                "`catchupDuration`," +
                "`isTimeShiftEnabled`,`timeShiftDuration`," +
                "`isStartoverEnabled`,`isRecordingEnabled`," +
                "`suspensionTime`," +
                "`sharedRefId`,`linkedChannelNumber`,`audioLang`,`subcategory`," +
                "`metadataRootId`,`extendedMetadataAttribute`," +
                "`mediaAspectRatio`,`minified`,`tmsId`,`sport`,`organization`,`regions`," +
                "`programIdWithBatchId`) " +
                "VALUES (nullif(?, 0),?,?,?,?,?,?,?," +
                "?,?,?,?," +
                "?,?,?,?," +
                "?,?,?,?," +
                "?,?,?,?,?," +
                "?,?,?,?," +
                "?,?," +
                "?,?," +
                "?," +
                "?,?,?,?,?,?,?," +
                "?,?," +
                "?," +
                "?,?," +
                "?,?," +
                "?," +
                "?,?,?,?," +
                "?,?," +
                "?,?,?,?,?,?," +
                "?)"
        }

        // Binds parameters by position with a running counter. Each line advances i exactly once,
        // through bindString, bindLong or bindNull, so i tracks the column list and ends at 62.
        // Nullable strings use `?.run { bind } ?: bindNull`. The bind call returns Unit, which is
        // non-null, so the elvis branch runs only when the property itself is null.
        override fun bind(statement: SupportSQLiteStatement, value: ProgramInfo) {
            var i = 0
            // createdTime goes into `_id` through `nullif(?, 0)`, so a createdTime of 0 reaches
            // the table as NULL rather than 0. Any other value, for example 1500, is written as
            // is. Readers copy `_id` back into createdTime.
            statement.bindLong(++i, value.createdTime)
            // groupId fills the `batchId` column. The batch deletes and cursorByName filter on
            // this value, so a program written with a null groupId is reached only by deleteAll's
            // `IS ?` match, not by `batchId = ?` or `IN`.
            value.groupId?.run { statement.bindString(++i, this) } ?: statement.bindNull(++i)
            value.id?.run { statement.bindString(++i, this) } ?: statement.bindNull(++i)
            value.name?.run { statement.bindString(++i, this) } ?: statement.bindNull(++i)
            value.description?.run { statement.bindString(++i, this) } ?: statement.bindNull(++i)
            value.type?.run { statement.bindString(++i, this) } ?: statement.bindNull(++i)
            // skuIds is flattened to one text value by toCsv and is bound with bindString, never
            // bindNull. The same holds for every other list column written through toCsv or
            // toJsonString in this method.
            statement.bindString(++i, MetadataJsonAdapters.toCsv(value.skuIds))
            // offers are written as JSON text through offerInfoListAdapter and read back with
            // parseOfferInfoList. The stored format is whatever that adapter emits, so the write
            // and read sides must change together.
            statement.bindString(++i, MetadataJsonAdapters.toJsonString(converters.offerInfoListAdapter, value.offers))
            // startTime and endTime are bound exactly as given. The time queries compare them
            // inclusively against caller-supplied values, so both must use the same clock and
            // unit.
            statement.bindLong(++i, value.startTime)
            statement.bindLong(++i, value.endTime)
            statement.bindLong(++i, value.expires)
            statement.bindLong(++i, value.startOfAvailability)
            statement.bindLong(++i, value.duration)
            // The `runtime` column, the fourteenth parameter, is filled from pendingCount. The
            // readers map `runtime` back to pendingCount, so the pair round-trips.
            statement.bindLong(++i, value.pendingCount)
            // Booleans are stored as 1 or 0. Readers treat any non-zero value as true, and
            // findByTime's `== 1` filters rely on this encoding for isStartoverEnabled and
            // isCatchupEnabled.
            statement.bindLong(++i, if (value.allowRecording) 1L else 0L)
            value.thumbnailId?.run { statement.bindString(++i, this) } ?: statement.bindNull(++i)
            statement.bindString(++i, MetadataJsonAdapters.toCsv(value.thumbnailFormats))
            statement.bindLong(++i, if (value.isEpisode) 1L else 0L)
            statement.bindLong(++i, if (value.isLive) 1L else 0L)
            // channelId may be bound as NULL. Such a row is never returned by the channel-filtered
            // queries, because neither `IN (...)` nor `=` matches NULL in SQL.
            value.channelId?.run { statement.bindString(++i, this) } ?: statement.bindNull(++i)
            statement.bindString(++i, MetadataJsonAdapters.toCsv(value.genreList))
            statement.bindString(++i, MetadataJsonAdapters.toCsv(value.providerNetworks))
            // year is a nullable string and travels as text, not as a number.
            value.year?.run { statement.bindString(++i, this) } ?: statement.bindNull(++i)
            statement.bindString(++i, MetadataJsonAdapters.toCsv(value.videoFlags))
            statement.bindLong(++i, if (value.isRepeat) 1L else 0L)
            value.seriesId?.run { statement.bindString(++i, this) } ?: statement.bindNull(++i)
            value.seriesName?.run { statement.bindString(++i, this) } ?: statement.bindNull(++i)
            value.seriesDescription?.run { statement.bindString(++i, this) } ?: statement.bindNull(++i)
            // originalAirDate is a non-null Long, so it is always bound as a number and has no
            // null path, unlike the nullable strings around it.
            statement.bindLong(++i, value.originalAirDate)
            statement.bindLong(++i, if (value.letterBox) 1L else 0L)
            statement.bindString(++i, MetadataJsonAdapters.toCsv(value.category))
            value.childProtectionRating?.run { statement.bindString(++i, this) } ?: statement.bindNull(++i)
            // The Int is widened with toLong because the statement binds integers as Long. Readers
            // narrow it back with getInt, and since the value started as an Int it fits.
            statement.bindLong(++i, value.parentalControlMinimumAge.toLong())
            // images are the second JSON column, written with imageListAdapter and read back by
            // parseImageList.
            statement.bindString(++i, MetadataJsonAdapters.toJsonString(converters.imageListAdapter, value.images))
            value.episodeId?.run { statement.bindString(++i, this) } ?: statement.bindNull(++i)
            // seasonNumber and episodeNumber are bound as strings and read back with getString, so
            // they travel as text in both directions.
            value.seasonNumber?.run { statement.bindString(++i, this) } ?: statement.bindNull(++i)
            value.episodeNumber?.run { statement.bindString(++i, this) } ?: statement.bindNull(++i)
            statement.bindString(++i, MetadataJsonAdapters.toCsv(value.directorsList))
            statement.bindString(++i, MetadataJsonAdapters.toCsv(value.scriptwritersList))
            statement.bindString(++i, MetadataJsonAdapters.toCsv(value.actorsList))
            statement.bindString(++i, MetadataJsonAdapters.toCsv(value.drmRights))
            statement.bindLong(++i, if (value.isLocationChkReqd) 1L else 0L)
            statement.bindLong(++i, if (value.isCatchupEnabled) 1L else 0L)
            // catchupDuration and timeshiftDuration are Long values bound unchanged. No unit
            // conversion happens here, so readers get back whatever unit the caller stored.
            statement.bindLong(++i, value.catchupDuration)
            // The property is isTimeshiftEnabled while the column is spelled `isTimeShiftEnabled`.
            // The readers look the column up by that exact spelling.
            statement.bindLong(++i, if (value.isTimeshiftEnabled) 1L else 0L)
            statement.bindLong(++i, value.timeshiftDuration)
            statement.bindLong(++i, if (value.isStartoverEnabled) 1L else 0L)
            statement.bindLong(++i, if (value.isRecordingEnabled) 1L else 0L)
            statement.bindLong(++i, value.suspensionTime)
            value.sharedRefId?.run { statement.bindString(++i, this) } ?: statement.bindNull(++i)
            // linkedChannelNumber is a Long stored as a number and read back with getLong.
            statement.bindLong(++i, value.linkedChannelNumber)
            value.audioLang?.run { statement.bindString(++i, this) } ?: statement.bindNull(++i)
            value.subcategory?.run { statement.bindString(++i, this) } ?: statement.bindNull(++i)
            value.metadataRootId?.run { statement.bindString(++i, this) } ?: statement.bindNull(++i)
            // extendedMetadataAttribute is the third JSON column, written with
            // extendedMetaListAdapter and read back with parseExtendedMetaList.
            statement.bindString(++i, MetadataJsonAdapters.toJsonString(converters.extendedMetaListAdapter, value.extendedMetadataAttribute))
            value.mediaAspectRatio?.run { statement.bindString(++i, this) } ?: statement.bindNull(++i)
            // isFlagged is stored as 1 or 0 in the `minified` column, the 57th parameter.
            statement.bindLong(++i, if (value.isFlagged) 1L else 0L)
            value.tmsId?.run { statement.bindString(++i, this) } ?: statement.bindNull(++i)
            value.sport?.run { statement.bindString(++i, this) } ?: statement.bindNull(++i)
            value.organization?.run { statement.bindString(++i, this) } ?: statement.bindNull(++i)
            statement.bindString(++i, MetadataJsonAdapters.toCsv(value.regions))
            // This is the 62nd and last bind, and it must line up with the final `?` of the VALUES
            // list.
            value.programIdWithBatchId?.run { statement.bindString(++i, this) } ?: statement.bindNull(++i)
        }
    }

    init {
        // Unused flags, created and discarded
        AtomicBoolean(false)
        AtomicBoolean(false)
    }

    /** Statement that removes one program's row of one batch (`IS` also matches a null batch). */
    private val deleteProgramAdapter = object : SharedSQLiteStatement(database) {
        // `id = ?` never matches when the bound id is NULL, because SQL equality with NULL is not
        // true, whereas `batchId IS ?` does match a NULL batch. A program without an id therefore
        // removes nothing, while one with an id but no groupId removes only rows whose batchId is
        // NULL.
        override fun createQuery(): String {
            return "DELETE FROM PROGRAM_DATA WHERE id = ? AND batchId IS ?"
        }
    }

    /** Removes the given programs' rows in one transaction. */
    override fun deleteAll(vararg obj: ProgramInfo) {
        database.assertNotSuspendingTransaction()
        // The shared statement is acquired before the transaction opens and handed back in
        // finally, so it returns to the adapter even when a delete throws.
        val statement = deleteProgramAdapter.acquire()
        database.beginTransaction()
        try {
            // One compiled statement is rebound and executed once per program. Both parameters are
            // overwritten on every pass, so no value carries over from the previous program. With
            // no arguments the loop is skipped and an empty transaction commits.
            for (program in obj) {
                program.id?.run { statement.bindString(1, this) } ?: statement.bindNull(1)
                program.groupId?.run { statement.bindString(2, this) } ?: statement.bindNull(2)
                // Each execution removes the rows matching that id and batch. A program repeated
                // in the array runs the delete again and removes nothing the second time. The
                // affected counts are discarded.
                statement.executeUpdateDelete()
            }
            // If any delete throws, this line is skipped and endTransaction rolls back the
            // deletions already made for earlier programs in the array.
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
            // The statement is released after endTransaction, so it is handed back only once the
            // transaction has closed, and it is not used again in this call.
            deleteProgramAdapter.release(statement)
        }
    }

    /**
     * This shared statement has no parameters and deletes every row of the table. count() is its
     * only user here.
     */
    private val deleteAllAdapter = object : SharedSQLiteStatement(database) {
        override fun createQuery(): String {
            return "DELETE FROM PROGRAM_DATA"
        }
    }

    /**
     * Empties the table: it runs `DELETE FROM PROGRAM_DATA` and returns executeUpdateDelete's
     * result, the number of rows removed. A table holding 250 programs gives 250, and a second
     * call right after gives 0.
     */
    override fun count(): Int {
        database.assertNotSuspendingTransaction()
        val statement = deleteAllAdapter.acquire()
        database.beginTransaction()
        // The try is an expression whose value is i from the delete. That value is returned after
        // finally closes the transaction and releases the statement. A throwing delete skips
        // setTransactionSuccessful, so the rows stay.
        return try {
            // executeUpdateDelete counts only the rows changed by this one statement.
            val i = statement.executeUpdateDelete()
            database.setTransactionSuccessful()
            i
        } finally {
            database.endTransaction()
            deleteAllAdapter.release(statement)
        }
    }

    /**
     * This shared statement deletes every row of one batch. countByName binds the batch id as its
     * single parameter.
     */
    private val deleteByBatchAdapter = object : SharedSQLiteStatement(database) {
        override fun createQuery(): String {
            return "DELETE FROM PROGRAM_DATA WHERE batchId = ?"
        }
    }

    /**
     * Removes all programs whose batchId equals the given id and returns how many were removed.
     * Rows with a NULL batchId are never matched by `=`. A batch holding 40 programs gives 40, and
     * an unknown id gives 0.
     */
    override fun countByName(batchId: String): Int {
        database.assertNotSuspendingTransaction()
        val statement = deleteByBatchAdapter.acquire()
        // The parameter is bound between acquire and release, before beginTransaction. Only the
        // execution below runs inside the transaction.
        statement.bindString(1, batchId)
        database.beginTransaction()
        return try {
            val i = statement.executeUpdateDelete()
            database.setTransactionSuccessful()
            i
        } finally {
            database.endTransaction()
            deleteByBatchAdapter.release(statement)
        }
    }

    /**
     * Deletes the rows of several batches with one statement and returns the total removed. The
     * SQL is built per call because the number of `?` depends on the list size, so it is compiled
     * fresh each time rather than shared.
     */
    override fun countByIds(batchIds: List<String>): Int {
        database.assertNotSuspendingTransaction()
        val builder = StringBuilder()
        builder.append("DELETE FROM PROGRAM_DATA WHERE batchId IN (")
        val argumentCount = batchIds.size
        // appendPlaceholders receives argumentCount, the list size. The loop below binds indexes 1
        // up to that size, so the placeholders appended here and the bound values must agree; for
        // example, three ids bind indexes 1, 2 and 3.
        AppLogger.appendPlaceholders(builder, argumentCount)
        builder.append(")")
        return builder.let {
            // with(...) makes the finished SQL string the receiver, so `this` in compileStatement
            // is that text. The block's last value, the delete count, becomes the method's result
            // through let.
            with(it.toString()) {
                var _argIndex = 1
                val statement = database.compileStatement(this)
                for (_item in batchIds) {
                    // The null branch binds NULL. `batchId IN (NULL)` matches no row in SQL, so
                    // such an entry removes nothing.
                    if (_item == null) {
                        statement.bindNull(_argIndex)
                    } else {
                        statement.bindString(_argIndex, _item)
                    }
                    _argIndex++
                }
                // Compiling and binding happen outside the transaction, and only the execution is
                // wrapped. A failure there leaves the table as it was.
                database.beginTransaction()
                try {
                    // This is the total of rows removed across all listed batches. A batch id
                    // repeated in the list does not double the count, because each row matches the
                    // IN test once.
                    val _result = statement.executeUpdateDelete()
                    database.setTransactionSuccessful()
                    _result
                } finally {
                    database.endTransaction()
                }
            }
        }
    }

    /**
     * Returns every program on the given channels that is on air at `time`, with both ends
     * inclusive. A program from 100 to 200 matches for time 100, 150 or 200, but not for 201. Rows
     * come in the order SQLite yields them, since the query has no ORDER BY.
     */
    override fun queryByTime(
        time: Long,
        channels: List<String>
    ): ArrayList<ProgramInfo> {
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("SELECT * FROM PROGRAM_DATA WHERE channelId IN (")
        val _inputSize: Int = channels.size
        AppLogger.appendPlaceholders(_stringBuilder, _inputSize)
        // The two time parameters follow the channel list, so their positions depend on its size.
        // argumentCount is therefore the size plus 2.
        _stringBuilder.append(") AND startTime <= ? AND endTime >= ?")
        val _sql: String = _stringBuilder.toString()
        val argumentCount: Int = _inputSize + 2
        // acquire returns a pooled query sized for argumentCount parameters. It is released in
        // finally and is not touched after that.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, argumentCount)
        var _argIndex: Int = 1
        // Channels are bound at indexes 1 to n in list order.
        for (_item: String? in channels) {
            if (_item == null) {
                _statement.bindNull(_argIndex)
            } else {
                _statement.bindString(_argIndex, _item)
            }
            _argIndex++
        }
        // Sets the index to the slot just past the channels; with 3 channels, time is bound at 4
        // and 5. The positions stay right however the loop left _argIndex.
        _argIndex = 1 + channels.size
        // The same time value is bound twice, once for `startTime <= ?` and once for `endTime >=
        // ?`.
        _statement.bindLong(_argIndex, time)
        _argIndex++
        _statement.bindLong(_argIndex, time)
        database.assertNotSuspendingTransaction()
        // The query runs outside any transaction. All rows are copied into ProgramInfo objects
        // before finally closes the cursor, so no cursor outlives the call.
        val _cursor: Cursor = database.query(_statement)
        try {
            // Column positions are resolved once by name before the row loop, so the column order
            // of SELECT * does not matter. getColumnIndexOrThrow throws if a name is absent from
            // the result, for example after a column is renamed but not updated here.
            val _cursorIndexOfCreatedTime: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "_id")
            val _cursorIndexOfGroupId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "batchId")
            val _cursorIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
            val _cursorIndexOfName: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "name")
            val _cursorIndexOfDescription: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "description")
            val _cursorIndexOfType: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "type")
            val _cursorIndexOfSkuIds: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "skuIds")
            val _cursorIndexOfOffers: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "offers")
            val _cursorIndexOfStartTime: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime")
            val _cursorIndexOfEndTime: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime")
            val _cursorIndexOfExpires: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "expires")
            val _cursorIndexOfStartOfAvailability: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "startOfAvailability")
            val _cursorIndexOfDuration: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "duration")
            // `runtime` is read into pendingCount, mirroring the write side.
            val _cursorIndexOfPendingCount: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "runtime")
            val _cursorIndexOfAllowRecording: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "allowRecording")
            val _cursorIndexOfThumbnailId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailId")
            val _cursorIndexOfThumbnailFormats: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFormats")
            val _cursorIndexOfIsEpisode: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isEpisode")
            val _cursorIndexOfIsLive: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isLive")
            val _cursorIndexOfChannelId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId")
            val _cursorIndexOfGenreList: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "genreList")
            val _cursorIndexOfProviderNetworks: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "providerNetworks")
            val _cursorIndexOfYear: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "year")
            val _cursorIndexOfVideoFlags: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "videoFlags")
            val _cursorIndexOfIsRepeat: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isRepeat")
            val _cursorIndexOfSeriesId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId")
            val _cursorIndexOfSeriesName: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesName")
            val _cursorIndexOfSeriesDescription: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesDescription")
            val _cursorIndexOfOriginalAirDate: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "originalAirDate")
            val _cursorIndexOfLetterBox: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "letterBox")
            val _cursorIndexOfCategory: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "category")
            val _cursorIndexOfChildProtectionRating: Int =
                CursorUtil.getColumnIndexOrThrow(_cursor, "childProtectionRating")
            val _cursorIndexOfParentalControlMinimumAge: Int =
                CursorUtil.getColumnIndexOrThrow(_cursor, "parentalControlMinimumAge")
            val _cursorIndexOfImages: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "images")
            val _cursorIndexOfEpisodeId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeId")
            val _cursorIndexOfSeasonNumber: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "seasonNumber")
            val _cursorIndexOfEpisodeNumber: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeNumber")
            val _cursorIndexOfDirectorsList: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "directorsList")
            val _cursorIndexOfScriptwritersList: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "scriptwritersList")
            val _cursorIndexOfActorsList: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "actorsList")
            val _cursorIndexOfDrmRights: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "drmRights")
            val _cursorIndexOfIsLocationChkReqd: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocationChkReqd")
            val _cursorIndexOfIsCatchupEnabled: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isCatchupEnabled")
            val _cursorIndexOfCatchupDuration: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "catchupDuration")
            val _cursorIndexOfIsTimeshiftEnabled: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isTimeShiftEnabled")
            val _cursorIndexOfTimeshiftDuration: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "timeShiftDuration")
            val _cursorIndexOfIsStartoverEnabled: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isStartoverEnabled")
            val _cursorIndexOfIsRecordingEnabled: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecordingEnabled")
            val _cursorIndexOfSuspensionTime: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "suspensionTime")
            val _cursorIndexOfSharedRefId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedRefId")
            val _cursorIndexOfLinkedChannelNumber: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "linkedChannelNumber")
            val _cursorIndexOfAudioLang: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "audioLang")
            val _cursorIndexOfSubcategory: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "subcategory")
            val _cursorIndexOfMetadataRootId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataRootId")
            val _cursorIndexOfExtendedMetadataAttribute: Int =
                CursorUtil.getColumnIndexOrThrow(_cursor, "extendedMetadataAttribute")
            val _cursorIndexOfMediaAspectRatio: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaAspectRatio")
            // `minified` is read into isFlagged, again mirroring the insert.
            val _cursorIndexOfIsFlagged: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "minified")
            val _cursorIndexOfTmsId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "tmsId")
            val _cursorIndexOfSport: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "sport")
            val _cursorIndexOfOrganization: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "organization")
            val _cursorIndexOfRegions: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "regions")
            val _cursorIndexOfProgramIdWithBatchId: Int =
                CursorUtil.getColumnIndexOrThrow(_cursor, "programIdWithBatchId")
            val _result: java.util.ArrayList<ProgramInfo> =
                java.util.ArrayList<ProgramInfo>(_cursor.getCount())
            // Each pass builds a fresh ProgramInfo from the current row. The fields set here are
            // the same 62 that the insert writes.
            while (_cursor.moveToNext()) {
                val _item_1: ProgramInfo
                _item_1 = ProgramInfo()
                _item_1.createdTime = _cursor.getLong(_cursorIndexOfCreatedTime)
                _item_1.groupId = _cursor.getString(_cursorIndexOfGroupId)
                _item_1.id = _cursor.getString(_cursorIndexOfId)
                _item_1.name = _cursor.getString(_cursorIndexOfName)
                _item_1.description = _cursor.getString(_cursorIndexOfDescription)
                _item_1.type = _cursor.getString(_cursorIndexOfType)
                // CSV text goes back through fromCsv, the read-side helper paired with every toCsv
                // column.
                _item_1.skuIds = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfSkuIds))
                _item_1.offers = converters.parseOfferInfoList(_cursor.getString(_cursorIndexOfOffers))
                _item_1.startTime = _cursor.getLong(_cursorIndexOfStartTime)
                _item_1.endTime = _cursor.getLong(_cursorIndexOfEndTime)
                _item_1.expires = _cursor.getLong(_cursorIndexOfExpires)
                _item_1.startOfAvailability =
                    _cursor.getLong(_cursorIndexOfStartOfAvailability)
                _item_1.duration = _cursor.getLong(_cursorIndexOfDuration)
                _item_1.pendingCount = _cursor.getLong(_cursorIndexOfPendingCount)
                val _tmp: Int
                _tmp = _cursor.getInt(_cursorIndexOfAllowRecording)
                // Any non-zero integer reads as true, so the 1 written by bind comes back as true
                // and the 0 as false.
                _item_1.allowRecording = _tmp != 0
                _item_1.thumbnailId = _cursor.getString(_cursorIndexOfThumbnailId)
                _item_1.thumbnailFormats = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfThumbnailFormats))
                val _tmp_1: Int
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsEpisode)
                _item_1.isEpisode = _tmp_1 != 0
                val _tmp_2: Int
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsLive)
                _item_1.isLive = _tmp_2 != 0
                _item_1.channelId = _cursor.getString(_cursorIndexOfChannelId)
                _item_1.genreList = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfGenreList))
                _item_1.providerNetworks = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfProviderNetworks))
                _item_1.year = _cursor.getString(_cursorIndexOfYear)
                _item_1.videoFlags = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfVideoFlags))
                val _tmp_3: Int
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsRepeat)
                _item_1.isRepeat = _tmp_3 != 0
                _item_1.seriesId = _cursor.getString(_cursorIndexOfSeriesId)
                _item_1.seriesName = _cursor.getString(_cursorIndexOfSeriesName)
                _item_1.seriesDescription = _cursor.getString(_cursorIndexOfSeriesDescription)
                _item_1.originalAirDate = _cursor.getLong(_cursorIndexOfOriginalAirDate)
                val _tmp_4: Int
                _tmp_4 = _cursor.getInt(_cursorIndexOfLetterBox)
                _item_1.letterBox = _tmp_4 != 0
                _item_1.category = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfCategory))
                _item_1.childProtectionRating =
                    _cursor.getString(_cursorIndexOfChildProtectionRating)
                _item_1.parentalControlMinimumAge =
                    _cursor.getInt(_cursorIndexOfParentalControlMinimumAge)
                _item_1.images = converters.parseImageList(_cursor.getString(_cursorIndexOfImages))
                _item_1.episodeId = _cursor.getString(_cursorIndexOfEpisodeId)
                _item_1.seasonNumber = _cursor.getString(_cursorIndexOfSeasonNumber)
                _item_1.episodeNumber = _cursor.getString(_cursorIndexOfEpisodeNumber)
                _item_1.directorsList = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfDirectorsList))
                _item_1.scriptwritersList = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfScriptwritersList))
                _item_1.actorsList = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfActorsList))
                _item_1.drmRights = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfDrmRights))
                val _tmp_5: Int
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsLocationChkReqd)
                _item_1.isLocationChkReqd = _tmp_5 != 0
                val _tmp_6: Int
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsCatchupEnabled)
                _item_1.isCatchupEnabled = _tmp_6 != 0
                _item_1.catchupDuration = _cursor.getLong(_cursorIndexOfCatchupDuration)
                val _tmp_7: Int
                _tmp_7 = _cursor.getInt(_cursorIndexOfIsTimeshiftEnabled)
                _item_1.isTimeshiftEnabled = _tmp_7 != 0
                _item_1.timeshiftDuration = _cursor.getLong(_cursorIndexOfTimeshiftDuration)
                val _tmp_8: Int
                _tmp_8 = _cursor.getInt(_cursorIndexOfIsStartoverEnabled)
                _item_1.isStartoverEnabled = _tmp_8 != 0
                val _tmp_9: Int
                _tmp_9 = _cursor.getInt(_cursorIndexOfIsRecordingEnabled)
                _item_1.isRecordingEnabled = _tmp_9 != 0
                _item_1.suspensionTime = _cursor.getLong(_cursorIndexOfSuspensionTime)
                _item_1.sharedRefId = _cursor.getString(_cursorIndexOfSharedRefId)
                _item_1.linkedChannelNumber = _cursor.getLong(_cursorIndexOfLinkedChannelNumber)
                _item_1.audioLang = _cursor.getString(_cursorIndexOfAudioLang)
                _item_1.subcategory = _cursor.getString(_cursorIndexOfSubcategory)
                _item_1.metadataRootId = _cursor.getString(_cursorIndexOfMetadataRootId)
                _item_1.extendedMetadataAttribute =
                    converters.parseExtendedMetaList(_cursor.getString(_cursorIndexOfExtendedMetadataAttribute))
                _item_1.mediaAspectRatio = _cursor.getString(_cursorIndexOfMediaAspectRatio)
                val _tmp_10: Int
                _tmp_10 = _cursor.getInt(_cursorIndexOfIsFlagged)
                _item_1.isFlagged = _tmp_10 != 0
                _item_1.tmsId = _cursor.getString(_cursorIndexOfTmsId)
                _item_1.sport = _cursor.getString(_cursorIndexOfSport)
                _item_1.organization = _cursor.getString(_cursorIndexOfOrganization)
                _item_1.regions = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfRegions))
                _item_1.programIdWithBatchId = _cursor.getString(_cursorIndexOfProgramIdWithBatchId)
                _result.add(_item_1)
            }
            // Returning from inside try still runs the finally block, so the cursor is closed and
            // the query released before the caller gets the list. No match gives an empty list,
            // never null.
            return _result
        } finally {
            _cursor.close()
            // The query object goes back to Room's pool here. It is released only after the cursor
            // is closed, because it may be reused for another call.
            _statement.release()
        }
    }

    /**
     * Finds one program on a single channel that is on air at `time`, both bounds inclusive, or
     * null when none is. At a boundary two programs can both match: for time 200, one running from
     * 100 to 200 and the next from 200 to 300. LIMIT 1 keeps one of them, and since the query has
     * no ORDER BY, it does not say which.
     */
    override fun findByEnd(time: Long, channelId: String): ProgramInfo? {
        val _sql: String =
            "SELECT * FROM PROGRAM_DATA WHERE channelId = ? AND startTime <= ? AND endTime >= ? LIMIT 1"
        // There are always three parameters: the channel at 1, then time at 2 and 3 for the start
        // and end comparisons.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 3)
        var _argIndex: Int = 1
        _statement.bindString(_argIndex, channelId)
        _argIndex = 2
        _statement.bindLong(_argIndex, time)
        _argIndex = 3
        _statement.bindLong(_argIndex, time)
        database.assertNotSuspendingTransaction()
        val _cursor: Cursor = database.query(_statement)
        try {
            // The column lookup is by name, as in queryByTime, and runs even when the cursor is
            // empty. A missing column therefore throws before any null result could be returned.
            val _cursorIndexOfCreatedTime: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "_id")
            val _cursorIndexOfGroupId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "batchId")
            val _cursorIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
            val _cursorIndexOfName: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "name")
            val _cursorIndexOfDescription: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "description")
            val _cursorIndexOfType: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "type")
            val _cursorIndexOfSkuIds: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "skuIds")
            val _cursorIndexOfOffers: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "offers")
            val _cursorIndexOfStartTime: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime")
            val _cursorIndexOfEndTime: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime")
            val _cursorIndexOfExpires: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "expires")
            val _cursorIndexOfStartOfAvailability: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "startOfAvailability")
            val _cursorIndexOfDuration: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "duration")
            val _cursorIndexOfPendingCount: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "runtime")
            val _cursorIndexOfAllowRecording: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "allowRecording")
            val _cursorIndexOfThumbnailId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailId")
            val _cursorIndexOfThumbnailFormats: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFormats")
            val _cursorIndexOfIsEpisode: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isEpisode")
            val _cursorIndexOfIsLive: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isLive")
            val _cursorIndexOfChannelId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId")
            val _cursorIndexOfGenreList: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "genreList")
            val _cursorIndexOfProviderNetworks: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "providerNetworks")
            val _cursorIndexOfYear: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "year")
            val _cursorIndexOfVideoFlags: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "videoFlags")
            val _cursorIndexOfIsRepeat: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isRepeat")
            val _cursorIndexOfSeriesId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId")
            val _cursorIndexOfSeriesName: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesName")
            val _cursorIndexOfSeriesDescription: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesDescription")
            val _cursorIndexOfOriginalAirDate: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "originalAirDate")
            val _cursorIndexOfLetterBox: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "letterBox")
            val _cursorIndexOfCategory: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "category")
            val _cursorIndexOfChildProtectionRating: Int =
                CursorUtil.getColumnIndexOrThrow(_cursor, "childProtectionRating")
            val _cursorIndexOfParentalControlMinimumAge: Int =
                CursorUtil.getColumnIndexOrThrow(_cursor, "parentalControlMinimumAge")
            val _cursorIndexOfImages: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "images")
            val _cursorIndexOfEpisodeId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeId")
            val _cursorIndexOfSeasonNumber: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "seasonNumber")
            val _cursorIndexOfEpisodeNumber: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeNumber")
            val _cursorIndexOfDirectorsList: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "directorsList")
            val _cursorIndexOfScriptwritersList: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "scriptwritersList")
            val _cursorIndexOfActorsList: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "actorsList")
            val _cursorIndexOfDrmRights: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "drmRights")
            val _cursorIndexOfIsLocationChkReqd: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocationChkReqd")
            val _cursorIndexOfIsCatchupEnabled: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isCatchupEnabled")
            val _cursorIndexOfCatchupDuration: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "catchupDuration")
            val _cursorIndexOfIsTimeshiftEnabled: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isTimeShiftEnabled")
            val _cursorIndexOfTimeshiftDuration: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "timeShiftDuration")
            val _cursorIndexOfIsStartoverEnabled: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isStartoverEnabled")
            val _cursorIndexOfIsRecordingEnabled: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecordingEnabled")
            val _cursorIndexOfSuspensionTime: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "suspensionTime")
            val _cursorIndexOfSharedRefId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedRefId")
            val _cursorIndexOfLinkedChannelNumber: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "linkedChannelNumber")
            val _cursorIndexOfAudioLang: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "audioLang")
            val _cursorIndexOfSubcategory: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "subcategory")
            val _cursorIndexOfMetadataRootId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataRootId")
            val _cursorIndexOfExtendedMetadataAttribute: Int =
                CursorUtil.getColumnIndexOrThrow(_cursor, "extendedMetadataAttribute")
            val _cursorIndexOfMediaAspectRatio: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaAspectRatio")
            val _cursorIndexOfIsFlagged: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "minified")
            val _cursorIndexOfTmsId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "tmsId")
            val _cursorIndexOfSport: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "sport")
            val _cursorIndexOfOrganization: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "organization")
            val _cursorIndexOfRegions: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "regions")
            val _cursorIndexOfProgramIdWithBatchId: Int =
                CursorUtil.getColumnIndexOrThrow(_cursor, "programIdWithBatchId")
            val _result: ProgramInfo?
            if (_cursor.moveToFirst()) {
                _result = ProgramInfo()
                _result.createdTime = _cursor.getLong(_cursorIndexOfCreatedTime)
                _result.groupId = _cursor.getString(_cursorIndexOfGroupId)
                _result.id = _cursor.getString(_cursorIndexOfId)
                _result.name = _cursor.getString(_cursorIndexOfName)
                _result.description = _cursor.getString(_cursorIndexOfDescription)
                _result.type = _cursor.getString(_cursorIndexOfType)
                _result.skuIds = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfSkuIds))
                _result.offers = converters.parseOfferInfoList(_cursor.getString(_cursorIndexOfOffers))
                _result.startTime = _cursor.getLong(_cursorIndexOfStartTime)
                _result.endTime = _cursor.getLong(_cursorIndexOfEndTime)
                _result.expires = _cursor.getLong(_cursorIndexOfExpires)
                _result.startOfAvailability =
                    _cursor.getLong(_cursorIndexOfStartOfAvailability)
                _result.duration = _cursor.getLong(_cursorIndexOfDuration)
                _result.pendingCount = _cursor.getLong(_cursorIndexOfPendingCount)
                val _tmp: Int
                _tmp = _cursor.getInt(_cursorIndexOfAllowRecording)
                _result.allowRecording = _tmp != 0
                _result.thumbnailId = _cursor.getString(_cursorIndexOfThumbnailId)
                _result.thumbnailFormats =
                    MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfThumbnailFormats))
                val _tmp_1: Int
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsEpisode)
                _result.isEpisode = _tmp_1 != 0
                val _tmp_2: Int
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsLive)
                _result.isLive = _tmp_2 != 0
                _result.channelId = _cursor.getString(_cursorIndexOfChannelId)
                _result.genreList = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfGenreList))
                _result.providerNetworks = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfProviderNetworks))
                _result.year = _cursor.getString(_cursorIndexOfYear)
                _result.videoFlags = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfVideoFlags))
                val _tmp_3: Int
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsRepeat)
                _result.isRepeat = _tmp_3 != 0
                _result.seriesId = _cursor.getString(_cursorIndexOfSeriesId)
                _result.seriesName = _cursor.getString(_cursorIndexOfSeriesName)
                _result.seriesDescription = _cursor.getString(_cursorIndexOfSeriesDescription)
                _result.originalAirDate = _cursor.getLong(_cursorIndexOfOriginalAirDate)
                val _tmp_4: Int
                _tmp_4 = _cursor.getInt(_cursorIndexOfLetterBox)
                _result.letterBox = _tmp_4 != 0
                _result.category = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfCategory))
                _result.childProtectionRating =
                    _cursor.getString(_cursorIndexOfChildProtectionRating)
                _result.parentalControlMinimumAge =
                    _cursor.getInt(_cursorIndexOfParentalControlMinimumAge)
                _result.images = converters.parseImageList(_cursor.getString(_cursorIndexOfImages))
                _result.episodeId = _cursor.getString(_cursorIndexOfEpisodeId)
                _result.seasonNumber = _cursor.getString(_cursorIndexOfSeasonNumber)
                _result.episodeNumber = _cursor.getString(_cursorIndexOfEpisodeNumber)
                _result.directorsList = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfDirectorsList))
                _result.scriptwritersList = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfScriptwritersList))
                _result.actorsList = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfActorsList))
                _result.drmRights = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfDrmRights))
                val _tmp_5: Int
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsLocationChkReqd)
                _result.isLocationChkReqd = _tmp_5 != 0
                val _tmp_6: Int
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsCatchupEnabled)
                _result.isCatchupEnabled = _tmp_6 != 0
                _result.catchupDuration = _cursor.getLong(_cursorIndexOfCatchupDuration)
                val _tmp_7: Int
                _tmp_7 = _cursor.getInt(_cursorIndexOfIsTimeshiftEnabled)
                _result.isTimeshiftEnabled = _tmp_7 != 0
                _result.timeshiftDuration = _cursor.getLong(_cursorIndexOfTimeshiftDuration)
                val _tmp_8: Int
                _tmp_8 = _cursor.getInt(_cursorIndexOfIsStartoverEnabled)
                _result.isStartoverEnabled = _tmp_8 != 0
                val _tmp_9: Int
                _tmp_9 = _cursor.getInt(_cursorIndexOfIsRecordingEnabled)
                _result.isRecordingEnabled = _tmp_9 != 0
                _result.suspensionTime = _cursor.getLong(_cursorIndexOfSuspensionTime)
                _result.sharedRefId = _cursor.getString(_cursorIndexOfSharedRefId)
                _result.linkedChannelNumber = _cursor.getLong(_cursorIndexOfLinkedChannelNumber)
                _result.audioLang = _cursor.getString(_cursorIndexOfAudioLang)
                _result.subcategory = _cursor.getString(_cursorIndexOfSubcategory)
                _result.metadataRootId = _cursor.getString(_cursorIndexOfMetadataRootId)
                _result.extendedMetadataAttribute =
                    converters.parseExtendedMetaList(_cursor.getString(_cursorIndexOfExtendedMetadataAttribute))
                _result.mediaAspectRatio = _cursor.getString(_cursorIndexOfMediaAspectRatio)
                val _tmp_10: Int
                _tmp_10 = _cursor.getInt(_cursorIndexOfIsFlagged)
                _result.isFlagged = _tmp_10 != 0
                _result.tmsId = _cursor.getString(_cursorIndexOfTmsId)
                _result.sport = _cursor.getString(_cursorIndexOfSport)
                _result.organization = _cursor.getString(_cursorIndexOfOrganization)
                _result.regions = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfRegions))
                _result.programIdWithBatchId = _cursor.getString(_cursorIndexOfProgramIdWithBatchId)
            } else {
                _result = null
            }
            // The return sits inside try, so finally still closes the cursor and releases the
            // query before the caller sees the result.
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Works like findByEnd but also requires start-over or catch-up to be enabled. A program
     * airing at `time` with both flags stored as 0 is skipped, and null comes back even though
     * something is on air. Only the stored value 1 counts as enabled, which matches the 1/0
     * encoding used by bind.
     */
    override fun findByTime(time: Long, channelId: String): ProgramInfo? {
        // The bracketed OR keeps its meaning apart from the AND chain, so a row must pass the
        // channel and both time tests and also have at least one of the two flags set.
        val _sql: String =
            "SELECT * FROM PROGRAM_DATA WHERE channelId = ? AND startTime <= ? AND endTime >= ? AND (isStartoverEnabled == 1 OR isCatchupEnabled == 1) LIMIT 1"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 3)
        var _argIndex: Int = 1
        _statement.bindString(_argIndex, channelId)
        _argIndex = 2
        _statement.bindLong(_argIndex, time)
        _argIndex = 3
        _statement.bindLong(_argIndex, time)
        database.assertNotSuspendingTransaction()
        val _cursor: Cursor = database.query(_statement)
        try {
            val _cursorIndexOfCreatedTime: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "_id")
            val _cursorIndexOfGroupId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "batchId")
            val _cursorIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
            val _cursorIndexOfName: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "name")
            val _cursorIndexOfDescription: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "description")
            val _cursorIndexOfType: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "type")
            val _cursorIndexOfSkuIds: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "skuIds")
            val _cursorIndexOfOffers: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "offers")
            val _cursorIndexOfStartTime: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime")
            val _cursorIndexOfEndTime: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime")
            val _cursorIndexOfExpires: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "expires")
            val _cursorIndexOfStartOfAvailability: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "startOfAvailability")
            val _cursorIndexOfDuration: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "duration")
            val _cursorIndexOfPendingCount: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "runtime")
            val _cursorIndexOfAllowRecording: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "allowRecording")
            val _cursorIndexOfThumbnailId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailId")
            val _cursorIndexOfThumbnailFormats: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFormats")
            val _cursorIndexOfIsEpisode: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isEpisode")
            val _cursorIndexOfIsLive: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isLive")
            val _cursorIndexOfChannelId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId")
            val _cursorIndexOfGenreList: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "genreList")
            val _cursorIndexOfProviderNetworks: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "providerNetworks")
            val _cursorIndexOfYear: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "year")
            val _cursorIndexOfVideoFlags: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "videoFlags")
            val _cursorIndexOfIsRepeat: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isRepeat")
            val _cursorIndexOfSeriesId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId")
            val _cursorIndexOfSeriesName: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesName")
            val _cursorIndexOfSeriesDescription: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesDescription")
            val _cursorIndexOfOriginalAirDate: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "originalAirDate")
            val _cursorIndexOfLetterBox: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "letterBox")
            val _cursorIndexOfCategory: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "category")
            val _cursorIndexOfChildProtectionRating: Int =
                CursorUtil.getColumnIndexOrThrow(_cursor, "childProtectionRating")
            val _cursorIndexOfParentalControlMinimumAge: Int =
                CursorUtil.getColumnIndexOrThrow(_cursor, "parentalControlMinimumAge")
            val _cursorIndexOfImages: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "images")
            val _cursorIndexOfEpisodeId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeId")
            val _cursorIndexOfSeasonNumber: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "seasonNumber")
            val _cursorIndexOfEpisodeNumber: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeNumber")
            val _cursorIndexOfDirectorsList: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "directorsList")
            val _cursorIndexOfScriptwritersList: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "scriptwritersList")
            val _cursorIndexOfActorsList: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "actorsList")
            val _cursorIndexOfDrmRights: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "drmRights")
            val _cursorIndexOfIsLocationChkReqd: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocationChkReqd")
            val _cursorIndexOfIsCatchupEnabled: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isCatchupEnabled")
            val _cursorIndexOfCatchupDuration: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "catchupDuration")
            val _cursorIndexOfIsTimeshiftEnabled: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isTimeShiftEnabled")
            val _cursorIndexOfTimeshiftDuration: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "timeShiftDuration")
            val _cursorIndexOfIsStartoverEnabled: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isStartoverEnabled")
            val _cursorIndexOfIsRecordingEnabled: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecordingEnabled")
            val _cursorIndexOfSuspensionTime: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "suspensionTime")
            val _cursorIndexOfSharedRefId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedRefId")
            val _cursorIndexOfLinkedChannelNumber: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "linkedChannelNumber")
            val _cursorIndexOfAudioLang: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "audioLang")
            val _cursorIndexOfSubcategory: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "subcategory")
            val _cursorIndexOfMetadataRootId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataRootId")
            val _cursorIndexOfExtendedMetadataAttribute: Int =
                CursorUtil.getColumnIndexOrThrow(_cursor, "extendedMetadataAttribute")
            val _cursorIndexOfMediaAspectRatio: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaAspectRatio")
            val _cursorIndexOfIsFlagged: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "minified")
            val _cursorIndexOfTmsId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "tmsId")
            val _cursorIndexOfSport: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "sport")
            val _cursorIndexOfOrganization: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "organization")
            val _cursorIndexOfRegions: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "regions")
            val _cursorIndexOfProgramIdWithBatchId: Int =
                CursorUtil.getColumnIndexOrThrow(_cursor, "programIdWithBatchId")
            val _result: ProgramInfo?
            if (_cursor.moveToFirst()) {
                // The matched row is copied with the same field mapping as the other readers, so
                // the flags that passed the filter also reach the caller.
                _result = ProgramInfo()
                _result.createdTime = _cursor.getLong(_cursorIndexOfCreatedTime)
                _result.groupId = _cursor.getString(_cursorIndexOfGroupId)
                _result.id = _cursor.getString(_cursorIndexOfId)
                _result.name = _cursor.getString(_cursorIndexOfName)
                _result.description = _cursor.getString(_cursorIndexOfDescription)
                _result.type = _cursor.getString(_cursorIndexOfType)
                _result.skuIds = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfSkuIds))
                _result.offers = converters.parseOfferInfoList(_cursor.getString(_cursorIndexOfOffers))
                _result.startTime = _cursor.getLong(_cursorIndexOfStartTime)
                _result.endTime = _cursor.getLong(_cursorIndexOfEndTime)
                _result.expires = _cursor.getLong(_cursorIndexOfExpires)
                _result.startOfAvailability =
                    _cursor.getLong(_cursorIndexOfStartOfAvailability)
                _result.duration = _cursor.getLong(_cursorIndexOfDuration)
                _result.pendingCount = _cursor.getLong(_cursorIndexOfPendingCount)
                val _tmp: Int
                _tmp = _cursor.getInt(_cursorIndexOfAllowRecording)
                _result.allowRecording = _tmp != 0
                _result.thumbnailId = _cursor.getString(_cursorIndexOfThumbnailId)
                _result.thumbnailFormats =
                    MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfThumbnailFormats))
                val _tmp_1: Int
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsEpisode)
                _result.isEpisode = _tmp_1 != 0
                val _tmp_2: Int
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsLive)
                _result.isLive = _tmp_2 != 0
                _result.channelId = _cursor.getString(_cursorIndexOfChannelId)
                _result.genreList = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfGenreList))
                _result.providerNetworks = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfProviderNetworks))
                _result.year = _cursor.getString(_cursorIndexOfYear)
                _result.videoFlags = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfVideoFlags))
                val _tmp_3: Int
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsRepeat)
                _result.isRepeat = _tmp_3 != 0
                _result.seriesId = _cursor.getString(_cursorIndexOfSeriesId)
                _result.seriesName = _cursor.getString(_cursorIndexOfSeriesName)
                _result.seriesDescription = _cursor.getString(_cursorIndexOfSeriesDescription)
                _result.originalAirDate = _cursor.getLong(_cursorIndexOfOriginalAirDate)
                val _tmp_4: Int
                _tmp_4 = _cursor.getInt(_cursorIndexOfLetterBox)
                _result.letterBox = _tmp_4 != 0
                _result.category = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfCategory))
                _result.childProtectionRating =
                    _cursor.getString(_cursorIndexOfChildProtectionRating)
                _result.parentalControlMinimumAge =
                    _cursor.getInt(_cursorIndexOfParentalControlMinimumAge)
                _result.images = converters.parseImageList(_cursor.getString(_cursorIndexOfImages))
                _result.episodeId = _cursor.getString(_cursorIndexOfEpisodeId)
                _result.seasonNumber = _cursor.getString(_cursorIndexOfSeasonNumber)
                _result.episodeNumber = _cursor.getString(_cursorIndexOfEpisodeNumber)
                _result.directorsList = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfDirectorsList))
                _result.scriptwritersList = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfScriptwritersList))
                _result.actorsList = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfActorsList))
                _result.drmRights = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfDrmRights))
                val _tmp_5: Int
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsLocationChkReqd)
                _result.isLocationChkReqd = _tmp_5 != 0
                val _tmp_6: Int
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsCatchupEnabled)
                _result.isCatchupEnabled = _tmp_6 != 0
                _result.catchupDuration = _cursor.getLong(_cursorIndexOfCatchupDuration)
                val _tmp_7: Int
                _tmp_7 = _cursor.getInt(_cursorIndexOfIsTimeshiftEnabled)
                _result.isTimeshiftEnabled = _tmp_7 != 0
                _result.timeshiftDuration = _cursor.getLong(_cursorIndexOfTimeshiftDuration)
                val _tmp_8: Int
                _tmp_8 = _cursor.getInt(_cursorIndexOfIsStartoverEnabled)
                _result.isStartoverEnabled = _tmp_8 != 0
                val _tmp_9: Int
                _tmp_9 = _cursor.getInt(_cursorIndexOfIsRecordingEnabled)
                _result.isRecordingEnabled = _tmp_9 != 0
                _result.suspensionTime = _cursor.getLong(_cursorIndexOfSuspensionTime)
                _result.sharedRefId = _cursor.getString(_cursorIndexOfSharedRefId)
                _result.linkedChannelNumber = _cursor.getLong(_cursorIndexOfLinkedChannelNumber)
                _result.audioLang = _cursor.getString(_cursorIndexOfAudioLang)
                _result.subcategory = _cursor.getString(_cursorIndexOfSubcategory)
                _result.metadataRootId = _cursor.getString(_cursorIndexOfMetadataRootId)
                _result.extendedMetadataAttribute =
                    converters.parseExtendedMetaList(_cursor.getString(_cursorIndexOfExtendedMetadataAttribute))
                _result.mediaAspectRatio = _cursor.getString(_cursorIndexOfMediaAspectRatio)
                val _tmp_10: Int
                _tmp_10 = _cursor.getInt(_cursorIndexOfIsFlagged)
                _result.isFlagged = _tmp_10 != 0
                _result.tmsId = _cursor.getString(_cursorIndexOfTmsId)
                _result.sport = _cursor.getString(_cursorIndexOfSport)
                _result.organization = _cursor.getString(_cursorIndexOfOrganization)
                _result.regions = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfRegions))
                _result.programIdWithBatchId = _cursor.getString(_cursorIndexOfProgramIdWithBatchId)
            } else {
                _result = null
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Looks up a program by id alone, ignoring batch, and returns null when no row has that id.
     * When several batches hold a row with this id, LIMIT 1 returns one of them with no defined
     * choice. deleteAll, by contrast, pairs id with batchId.
     */
    override fun findByName(id: String): ProgramInfo? {
        val _sql: String =
            "SELECT * FROM PROGRAM_DATA WHERE id == (?) LIMIT 1"
        // There is one parameter; `(?)` in parentheses behaves the same as a bare `?`.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        var _argIndex: Int = 1
        // id is a non-null String here, so bindString is used directly with no null branch.
        _statement.bindString(_argIndex, id)
        database.assertNotSuspendingTransaction()
        val _cursor: Cursor = database.query(_statement)
        try {
            val _cursorIndexOfCreatedTime: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "_id")
            val _cursorIndexOfGroupId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "batchId")
            val _cursorIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
            val _cursorIndexOfName: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "name")
            val _cursorIndexOfDescription: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "description")
            val _cursorIndexOfType: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "type")
            val _cursorIndexOfSkuIds: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "skuIds")
            val _cursorIndexOfOffers: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "offers")
            val _cursorIndexOfStartTime: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime")
            val _cursorIndexOfEndTime: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime")
            val _cursorIndexOfExpires: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "expires")
            val _cursorIndexOfStartOfAvailability: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "startOfAvailability")
            val _cursorIndexOfDuration: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "duration")
            val _cursorIndexOfPendingCount: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "runtime")
            val _cursorIndexOfAllowRecording: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "allowRecording")
            val _cursorIndexOfThumbnailId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailId")
            val _cursorIndexOfThumbnailFormats: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFormats")
            val _cursorIndexOfIsEpisode: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isEpisode")
            val _cursorIndexOfIsLive: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isLive")
            val _cursorIndexOfChannelId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId")
            val _cursorIndexOfGenreList: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "genreList")
            val _cursorIndexOfProviderNetworks: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "providerNetworks")
            val _cursorIndexOfYear: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "year")
            val _cursorIndexOfVideoFlags: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "videoFlags")
            val _cursorIndexOfIsRepeat: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isRepeat")
            val _cursorIndexOfSeriesId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId")
            val _cursorIndexOfSeriesName: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesName")
            val _cursorIndexOfSeriesDescription: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesDescription")
            val _cursorIndexOfOriginalAirDate: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "originalAirDate")
            val _cursorIndexOfLetterBox: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "letterBox")
            val _cursorIndexOfCategory: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "category")
            val _cursorIndexOfChildProtectionRating: Int =
                CursorUtil.getColumnIndexOrThrow(_cursor, "childProtectionRating")
            val _cursorIndexOfParentalControlMinimumAge: Int =
                CursorUtil.getColumnIndexOrThrow(_cursor, "parentalControlMinimumAge")
            val _cursorIndexOfImages: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "images")
            val _cursorIndexOfEpisodeId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeId")
            val _cursorIndexOfSeasonNumber: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "seasonNumber")
            val _cursorIndexOfEpisodeNumber: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeNumber")
            val _cursorIndexOfDirectorsList: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "directorsList")
            val _cursorIndexOfScriptwritersList: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "scriptwritersList")
            val _cursorIndexOfActorsList: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "actorsList")
            val _cursorIndexOfDrmRights: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "drmRights")
            val _cursorIndexOfIsLocationChkReqd: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocationChkReqd")
            val _cursorIndexOfIsCatchupEnabled: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isCatchupEnabled")
            val _cursorIndexOfCatchupDuration: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "catchupDuration")
            val _cursorIndexOfIsTimeshiftEnabled: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isTimeShiftEnabled")
            val _cursorIndexOfTimeshiftDuration: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "timeShiftDuration")
            val _cursorIndexOfIsStartoverEnabled: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isStartoverEnabled")
            val _cursorIndexOfIsRecordingEnabled: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecordingEnabled")
            val _cursorIndexOfSuspensionTime: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "suspensionTime")
            val _cursorIndexOfSharedRefId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedRefId")
            val _cursorIndexOfLinkedChannelNumber: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "linkedChannelNumber")
            val _cursorIndexOfAudioLang: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "audioLang")
            val _cursorIndexOfSubcategory: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "subcategory")
            val _cursorIndexOfMetadataRootId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataRootId")
            val _cursorIndexOfExtendedMetadataAttribute: Int =
                CursorUtil.getColumnIndexOrThrow(_cursor, "extendedMetadataAttribute")
            val _cursorIndexOfMediaAspectRatio: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaAspectRatio")
            val _cursorIndexOfIsFlagged: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "minified")
            val _cursorIndexOfTmsId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "tmsId")
            val _cursorIndexOfSport: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "sport")
            val _cursorIndexOfOrganization: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "organization")
            val _cursorIndexOfRegions: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "regions")
            val _cursorIndexOfProgramIdWithBatchId: Int =
                CursorUtil.getColumnIndexOrThrow(_cursor, "programIdWithBatchId")
            val _result: ProgramInfo?
            if (_cursor.moveToFirst()) {
                // The same field-by-field copy as the other readers. Any column added to the table
                // must also be read here, or the returned object keeps that property's default.
                _result = ProgramInfo()
                _result.createdTime = _cursor.getLong(_cursorIndexOfCreatedTime)
                _result.groupId = _cursor.getString(_cursorIndexOfGroupId)
                _result.id = _cursor.getString(_cursorIndexOfId)
                _result.name = _cursor.getString(_cursorIndexOfName)
                _result.description = _cursor.getString(_cursorIndexOfDescription)
                _result.type = _cursor.getString(_cursorIndexOfType)
                _result.skuIds = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfSkuIds))
                _result.offers = converters.parseOfferInfoList(_cursor.getString(_cursorIndexOfOffers))
                _result.startTime = _cursor.getLong(_cursorIndexOfStartTime)
                _result.endTime = _cursor.getLong(_cursorIndexOfEndTime)
                _result.expires = _cursor.getLong(_cursorIndexOfExpires)
                _result.startOfAvailability =
                    _cursor.getLong(_cursorIndexOfStartOfAvailability)
                _result.duration = _cursor.getLong(_cursorIndexOfDuration)
                _result.pendingCount = _cursor.getLong(_cursorIndexOfPendingCount)
                val _tmp: Int
                _tmp = _cursor.getInt(_cursorIndexOfAllowRecording)
                _result.allowRecording = _tmp != 0
                _result.thumbnailId = _cursor.getString(_cursorIndexOfThumbnailId)
                _result.thumbnailFormats =
                    MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfThumbnailFormats))
                val _tmp_1: Int
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsEpisode)
                _result.isEpisode = _tmp_1 != 0
                val _tmp_2: Int
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsLive)
                _result.isLive = _tmp_2 != 0
                _result.channelId = _cursor.getString(_cursorIndexOfChannelId)
                _result.genreList = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfGenreList))
                _result.providerNetworks = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfProviderNetworks))
                _result.year = _cursor.getString(_cursorIndexOfYear)
                _result.videoFlags = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfVideoFlags))
                val _tmp_3: Int
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsRepeat)
                _result.isRepeat = _tmp_3 != 0
                _result.seriesId = _cursor.getString(_cursorIndexOfSeriesId)
                _result.seriesName = _cursor.getString(_cursorIndexOfSeriesName)
                _result.seriesDescription = _cursor.getString(_cursorIndexOfSeriesDescription)
                _result.originalAirDate = _cursor.getLong(_cursorIndexOfOriginalAirDate)
                val _tmp_4: Int
                _tmp_4 = _cursor.getInt(_cursorIndexOfLetterBox)
                _result.letterBox = _tmp_4 != 0
                _result.category = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfCategory))
                _result.childProtectionRating =
                    _cursor.getString(_cursorIndexOfChildProtectionRating)
                _result.parentalControlMinimumAge =
                    _cursor.getInt(_cursorIndexOfParentalControlMinimumAge)
                _result.images = converters.parseImageList(_cursor.getString(_cursorIndexOfImages))
                _result.episodeId = _cursor.getString(_cursorIndexOfEpisodeId)
                _result.seasonNumber = _cursor.getString(_cursorIndexOfSeasonNumber)
                _result.episodeNumber = _cursor.getString(_cursorIndexOfEpisodeNumber)
                _result.directorsList = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfDirectorsList))
                _result.scriptwritersList = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfScriptwritersList))
                _result.actorsList = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfActorsList))
                _result.drmRights = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfDrmRights))
                val _tmp_5: Int
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsLocationChkReqd)
                _result.isLocationChkReqd = _tmp_5 != 0
                val _tmp_6: Int
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsCatchupEnabled)
                _result.isCatchupEnabled = _tmp_6 != 0
                _result.catchupDuration = _cursor.getLong(_cursorIndexOfCatchupDuration)
                val _tmp_7: Int
                _tmp_7 = _cursor.getInt(_cursorIndexOfIsTimeshiftEnabled)
                _result.isTimeshiftEnabled = _tmp_7 != 0
                _result.timeshiftDuration = _cursor.getLong(_cursorIndexOfTimeshiftDuration)
                val _tmp_8: Int
                _tmp_8 = _cursor.getInt(_cursorIndexOfIsStartoverEnabled)
                _result.isStartoverEnabled = _tmp_8 != 0
                val _tmp_9: Int
                _tmp_9 = _cursor.getInt(_cursorIndexOfIsRecordingEnabled)
                _result.isRecordingEnabled = _tmp_9 != 0
                _result.suspensionTime = _cursor.getLong(_cursorIndexOfSuspensionTime)
                _result.sharedRefId = _cursor.getString(_cursorIndexOfSharedRefId)
                _result.linkedChannelNumber = _cursor.getLong(_cursorIndexOfLinkedChannelNumber)
                _result.audioLang = _cursor.getString(_cursorIndexOfAudioLang)
                _result.subcategory = _cursor.getString(_cursorIndexOfSubcategory)
                _result.metadataRootId = _cursor.getString(_cursorIndexOfMetadataRootId)
                _result.extendedMetadataAttribute =
                    converters.parseExtendedMetaList(_cursor.getString(_cursorIndexOfExtendedMetadataAttribute))
                _result.mediaAspectRatio = _cursor.getString(_cursorIndexOfMediaAspectRatio)
                val _tmp_10: Int
                _tmp_10 = _cursor.getInt(_cursorIndexOfIsFlagged)
                _result.isFlagged = _tmp_10 != 0
                _result.tmsId = _cursor.getString(_cursorIndexOfTmsId)
                _result.sport = _cursor.getString(_cursorIndexOfSport)
                _result.organization = _cursor.getString(_cursorIndexOfOrganization)
                _result.regions = MetadataJsonAdapters.fromCsv(_cursor.getString(_cursorIndexOfRegions))
                _result.programIdWithBatchId = _cursor.getString(_cursorIndexOfProgramIdWithBatchId)
            } else {
                _result = null
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Returns a live cursor over one batch's rows, limited to 11 columns: id, name, type,
     * startTime, endTime, duration, channelId, seriesId, seriesName, isRecordingEnabled and
     * subcategory. The caller owns the cursor and must close it, and columns outside this list,
     * such as offers, cannot be read from it. Rows with a NULL batchId never match.
     */
    override fun cursorByName(batchId: String): Cursor {
        val _sql: String =
            "SELECT id, name, type, startTime, endTime, duration, channelId, seriesId, seriesName, isRecordingEnabled, subcategory FROM PROGRAM_DATA WHERE batchId=?"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        var _argIndex: Int = 1
        _statement.bindString(_argIndex, batchId)
        // The cursor is handed back open and unread, so its rows are fetched only as the caller
        // moves through it.
        return database.query(_statement)
    }

    /**
     * Returns a live cursor over programs on the given channels whose stored start is at or before
     * startTime and whose stored end is at or after endTime, so a program must span the whole
     * window. For a window from 150 to 180, a program running 100 to 200 matches, while one
     * running 160 to 170 does not, because its start of 160 is after 150. It has the same 11
     * columns as cursorByName, and the caller must close it.
     */
    override fun cursorInRange(
        channels: List<String>,
        startTime: Long,
        endTime: Long
    ): Cursor {
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("SELECT id, name, type, startTime, endTime, duration, channelId, seriesId, seriesName, isRecordingEnabled, subcategory FROM PROGRAM_DATA WHERE startTime <= ? AND endTime >= ? AND channelId IN (")
        val _inputSize: Int = channels.size
        AppLogger.appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        // Here the two times come first, at 1 and 2, and the channels start at 3. This is the
        // reverse of queryByTime's layout and follows the order of the `?` in this SQL.
        val _argCount: Int = 2 + _inputSize
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, _argCount)
        var _argIndex: Int = 1
        // startTime fills the `startTime <= ?` slot and endTime fills `endTime >= ?`. Swapping
        // them would change which programs match.
        _statement.bindLong(_argIndex, startTime)
        _argIndex = 2
        _statement.bindLong(_argIndex, endTime)
        _argIndex = 3
        // Channels are bound from index 3 in list order; two channels land at 3 and 4, for an
        // argument count of 4.
        for (_item: String? in channels) {
            if (_item == null) {
                _statement.bindNull(_argIndex)
            } else {
                _statement.bindString(_argIndex, _item)
            }
            _argIndex++
        }
        // The query runs without a transaction, and the cursor returns to the caller unread.
        return database.query(_statement)
    }
}
