/*
 * Holds two lookup tables keyed by token name: TOKEN_MAP, whose entries read a value from a
 * ContentData, and programTokens, whose entries read a String from a guide ProgramWrapper.
 * translate is the way into the first table: it turns its input into a ContentData, looks the
 * token up and converts the result to text. Most entries are built from four classes, each given a
 * small integer argument, while series_name reads the program's series_name directly. The two
 * predicates and formatSeasonEpisode read a ContentData without going through the maps.
 */
package com.symerex.client.connect.core.util.metadata

import app.di.DependencyComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.datasources.ContentDataUtils
import com.symerex.client.connect.core.epg.ProgramWrapper
import com.symerex.client.rest.data.ProgramData
import mapping.RecordingMapper

/**
 * The metadata tokens that templates such as "{season_and_episode} - {title}" name, each with the
 * function that reads its text from the content.
 */
object TokenTranslationMaps {

    /** Reads one token's text from a [ContentData]. */
    interface ContentMapper : RecordingMapper<Any, Any?>

    /** Reads one token's text from a [ProgramData]. */
    interface ProgramMapper : RecordingMapper<Any, Any?>

    /** Reads one token's text from a guide [ProgramWrapper]. */
    interface EpgMapper : RecordingMapper<Any, Any?>

    /** Gives the replacement of a token, or null when there is none. */
    abstract class TokenResolver : RecordingMapper<Any?, Any?>

    /** Token name to the function that reads its text from a [ContentData]. */
    @JvmField
    val TOKEN_MAP: Map<String, RecordingMapper<Any, Any?>> = mapOf(
        "description" to ContentMetadataFunc(0),
        "airing_time" to ContentMetadataFunc(1),
        "cast_crew" to ContentMetadataFunc(2),
        "next_airing_date" to ContentMetadataFunc(3),
        "quinary_title" to ContentMetadataFunc(4),
        "rank" to ContentMetadataFunc(5),
        "network" to ContentMetadataFunc(6),
        "release_date" to ContentMetadataFunc(7),
        "title" to ContentMetadataFunc(8),
        "duration" to MetadataFieldTranslator(0),
        "upcoming_time" to MetadataFieldTranslator(1),
        "offer_status" to MetadataFieldTranslator(2),
        "year" to MetadataFieldTranslator(3),
        "recording_time" to MetadataFieldTranslator(4),
        "channel_number" to MetadataFieldTranslator(5),
        "language" to MetadataFieldTranslator(6),
        "original_air_year" to MetadataFieldTranslator(7),
        "parental_guidance_rating" to MetadataFieldTranslator(8),
        "genre" to MetadataTranslator(0),
        "recording_expiration_time" to MetadataTranslator(1),
        "summary" to MetadataTranslator(2),
        "time_range" to MetadataTranslator(3),
        "channel" to MetadataTranslator(4),
        "season_and_episode_accessibility" to MetadataTranslator(5),
        "original_air_date_mmdd" to MetadataTranslator(6),
        "season_num" to MetadataTranslator(7),
        "artist" to SchedulingFieldTranslator(0),
        "start_time" to SchedulingFieldTranslator(1),
        "provider" to SchedulingFieldTranslator(2),
        "recording_time_range" to SchedulingFieldTranslator(3),
        "season_and_episode" to SchedulingFieldTranslator(4),
        "aspect_ratio" to SchedulingFieldTranslator(5),
        "release_date_full" to SchedulingFieldTranslator(6),
        "episode_num" to SchedulingFieldTranslator(7),
        "series_name" to RecordingMapper<Any, Any?> { content -> (content as ContentData).program?.series_name }
    )

    /** Token name to the function that reads its text from a guide [ProgramWrapper]. */
    @JvmField
    val programTokens: Map<String, RecordingMapper<ProgramWrapper, String>> = mapOf(
        "title" to RecordingMapper { wrapper -> ProgramFieldFunc(0).call(wrapper.getProgram()) as String },
        "thumbnail_format" to RecordingMapper { wrapper -> ThumbnailFormatFunc().call(wrapper) as String }
    )

    /**
     * The text of [token] for a [ContentData] or a [ProgramData]; "" when the token is unknown or
     * gives nothing.
     */
    @JvmStatic
    fun translate(item: Any?, token: String): String {
        // A ProgramData is converted through ContentDataFactory.fromProgram, so both input types
        // share one table; any other type, null included, returns "" before any lookup.
        val content = when (item) {
            is ContentData -> item
            is ProgramData -> ContentDataFactory.fromProgram(item)
            else -> return ""
        }
        // Every mapper here receives a ContentData, which the series_name entry's cast relies on.
        // An unknown token or a null from the mapper both give "", and any other value becomes
        // text through toString(), so an Int 3 becomes "3".
        return TOKEN_MAP[token]?.call(content)?.toString() ?: ""
    }

    /** True when the content carries a rank label, as ranked lists have. */
    @JvmStatic
    fun hasRankLabel(content: ContentData): Boolean = content.labels?.contains("rank") == true

    /** True when the content names its language. */
    @JvmStatic
    fun hasLanguage(content: ContentData): Boolean = !content.language.isNullOrEmpty()

    /** The season and episode of the content in the format [formatId]; "" when either is unknown. */
    @JvmStatic
    fun formatSeasonEpisode(formatId: Int, content: ContentData): String {
        val season = ContentDataUtils.getSeasonNumber(content)
        val episode = ContentDataUtils.getEpisodeNumber(content)
        // Both numbers are needed: a season of "2" with no episode yields "" rather than a
        // half-filled format.
        if (season.isNullOrEmpty() || episode.isNullOrEmpty()) {
            return ""
        }
        // The string provider gets the format id with season then episode as its arguments, in
        // that order.
        return (AppManager.dependencies as DependencyComponent).stringProvider.getString(formatId, season, episode)
    }
}
