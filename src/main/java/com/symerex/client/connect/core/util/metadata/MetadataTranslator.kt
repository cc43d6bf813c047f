/*
 * Turns a ContentData into one piece of display metadata, with kind choosing the field: 0 genre, 1
 * recording expiry, 2 summary, 3 time range, 4 channel name, 5 accessibility season and episode, 6
 * original air date, and any other value the season number. call casts its argument to ContentData
 * in every branch, so any other object throws ClassCastException. Missing data yields an empty
 * string for kinds 1 to 4 and null for kinds 0 and 6.
 */
package com.symerex.client.connect.core.util.metadata

import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataUtils
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.util.FilterManager
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import app.di.DependencyComponent
import strings.DictionaryHolder
import app.helpers.AppLogger
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class MetadataTranslator(val kind: Int) : TokenTranslationMaps.ContentMapper {

    override fun call(o: Any): Any? {
        when (kind) {
            0 -> {
                val contentData = o as ContentData
                val vod = contentData.vod
                val series = contentData.series
                val program = contentData.program
                val tile = contentData.tile
                // The genre list comes from the first present source of vod, series, program, tile
                // and shared reference, in that order.
                val genreList = when {
                    vod != null -> vod.genre_list
                    series != null -> series.genre_list
                    program != null -> program.genre_list
                    tile != null -> {
                        // External tiles carry the genre as an extended property
                        if (ContentData.Type.EXTERNAL == contentData.type) {
                            // Returns before FilterManager runs, so external tile genres are
                            // passed through without conversion to display genres.
                            return tile.getExtendedProperty("genre")
                        }
                        tile.genre_list
                    }
                    else -> contentData.sharedRef?.genre_list
                }
                // The shared FilterManager instance is created on first use, before display genres
                // are computed.
                if (FilterManager.instance == null) {
                    FilterManager.instance = FilterManager()
                }
                val genre = FilterManager.toDisplayGenres(genreList)
                // Only the first display genre is shown; an empty result gives null.
                return if (StringUtils.hasItems(genre)) {
                    genre[0] as String
                } else null
            }
            1 -> {
                var recording: Recording? =null
                var recordingInfo = ""
                val contentData = o as ContentData
                val refTypeName = contentData.refTypeName
                // The recording source depends on the item. An individual recording uses its own.
                // A shared reference uses
                // RecordingUtils.getHighestExpiryRecordingForSharedContent. Anything else looks up
                // a recording by program id and keeps it only if RecordingUtils.isAvailable
                // accepts it.
                if (contentData.type == ContentData.Type.INDIVIDUAL_RECORDING) {
                    recording = contentData.recording
                } else if((refTypeName == "shared_ref")){
                    val sharedRefId = contentData.sharedRefId
                    recording = RecordingUtils.getHighestExpiryRecordingForSharedContent(sharedRefId)
                } else {
                    val programId = contentData.id
                    val program = RecordingManager.getRecordingByProgramId(programId)
                    if (program != null && RecordingUtils.isAvailable(program)){
                        recording = program
                    }
                }
                // expiry_time is in seconds and 0 means none; for example 86400 becomes
                // Date(86400000). A same-day expiry shows a time of day, and any other day shows
                // an M/d/yy date, each inserted into its string resource.
                if (recording != null && recording.expiry_time != 0L) {
                    val expiresDate = Date(recording.expiry_time * 1000)
                    if (TimeUtils.isSameDay(Calendar.getInstance(), TimeUtils.toCalendar(recording.expiry_time * 1000))) {
                        val time = TimeUtils.formatTime(expiresDate, true)
                        val timeExpires = (AppManager.dependencies as DependencyComponent).stringProvider
                            .getString(R.string.metadata_format_recording_expire_time, *arrayOf(time))
                        recordingInfo = timeExpires
                        return recordingInfo
                    } else {
                        val format = "M/d/yy"
                        val dateExpires = TimeUtils.formatDate(format, expiresDate)
                        val dateExpiresMessage =
                            (AppManager.dependencies as DependencyComponent).stringProvider
                                .getString(R.string.metadata_format_recording_expire_date, *arrayOf(dateExpires))
                        recordingInfo = dateExpiresMessage
                        return recordingInfo
                    }
                }
                // With no recording, or a zero expiry, this is still the empty string.
                return recordingInfo
            }
            2 -> {
                var summary = (o as ContentData).summary
                // A summary without text, including null, becomes the empty string.
                if (!StringUtils.hasText(summary)) {
                    summary = ""
                }
                return summary
            }
            3 -> {
                val contentData = o as ContentData
                val startTime = contentData.startTime
                val endTime = contentData.endTime
                // Both bounds are in seconds, and either being 0 gives an empty string. For
                // example, 3600 and 5400 are passed on as 3600000 and 5400000 milliseconds.
                if (startTime == 0L || endTime == 0L) {
                    return ""
                }
                return AppLogger.formatTimeRange(startTime * 1000, endTime * 1000)
            }
            4 -> {
                var categoryText = ""
                val contentData = o as ContentData
                // Only PROGRAM items get a channel name; any other type, or a channel the EPG
                // service cannot find, leaves the empty string.
                if (contentData.type == ContentData.Type.PROGRAM) {
                    val channel = AppManager.sessionHelper.epgService.getChannel(contentData.program.channel_id)
                    if (channel != null) {
                        val category = channel.channelName
                        categoryText = category.toString()
                    }
                }
                return categoryText
            }
            5 -> {
                val contentData = o as ContentData
                return TokenTranslationMaps.formatSeasonEpisode(
                    R.string.accessibility_metadata_format_season_x_episode_y,
                    contentData
                )
            }
            6 ->{
                var airDateText : String? = null
                val contentData = o as ContentData
                val airDateVal = ContentDataUtils.getOriginalAirDate(contentData)
                // Long.MIN_VALUE marks a missing original air date and makes the result null.
                if (airDateVal != Long.MIN_VALUE) {
                    val airDate  = Date(airDateVal * 1000)
                    // For a French dictionary language the day comes before the month, otherwise
                    // the month comes first. The date is formatted in GMT, so the shown day does
                    // not follow the device time zone.
                    val dateFormat = if (DictionaryHolder().getLanguage() == Locale.FRENCH.language) "d/M" else "M/d"
                    airDateText = TimeUtils.formatDateInTimeZone(dateFormat, airDate,
                        TimeZone.getTimeZone("GMT"))
                }
                return airDateText
            }
            else -> {
                // Every other kind value, including negatives, returns the season number.
                return ContentDataUtils.getSeasonNumber(o as ContentData)
            }
        }
    }
}
