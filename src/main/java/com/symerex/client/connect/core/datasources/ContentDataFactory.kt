/*
 * Turns each backend model into a ContentData by filling a fresh instance inside apply. Every
 * public builder sets type, and most also set refTypeName, id, titles, images, a thumbnail and a
 * contentType. Composite builders reuse the simple ones and then overwrite fields, so the later
 * assignment wins. This applies to fromRecording with a program, fromRecordingAndSeries,
 * fromSearchResult, fromContent and the children of fromSharedRef. Three private helpers are
 * shared: fromSharedRefObject fills the fields common to series, on-demand items and shared refs;
 * thumbnail stores the image reference; and contentTypeOf maps a type name to a ContentType.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.aggregator.rest.Tile
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.rest.data.Content
import com.symerex.client.rest.data.DalnoVik
import com.symerex.client.rest.data.NetworkData
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.SearchHitDetails
import com.symerex.client.rest.data.SeriesData
import com.symerex.client.rest.data.VideoOnDemandData
import com.symerex.client.rest.data.sharedref.SharedRef
import com.symerex.client.rest.data.sharedref.SharedRefBaseObject
import tiles.ServiceData

/**
 * Builds the [ContentData] that the screens show from each kind of item the backend returns.
 */
object ContentDataFactory {

    /**
     * categories and formats both take program.category, and summary repeats the program's name.
     * The thumbnail and contentType come from the shared helpers below.
     */
    @JvmStatic
    fun fromProgram(program: ProgramData): ContentData = ContentData().apply {
        type = ContentData.Type.PROGRAM
        refTypeName = "program"
        id = program.id
        title = program.name
        // The series reference the details screens load the program's series by (SeriesSourceTask, SeriesModel).
        name = program.series_id
        summary = program.name
        description = program.description
        images = program.images
        categories = program.category
        formats = program.category
        subtitle = program.series_name
        language = program.audio_lang
        thumbnail(program.thumbnail_id, program.thumbnail_formats)
        contentType = contentTypeOf(program.type, program.is_episode)
        this.program = program
    }

    /**
     * Title and name both hold the channel name, and position carries the channel number.
     * contentType is left as ContentData sets it.
     */
    @JvmStatic
    fun fromChannel(channel: EpgChannel): ContentData = ContentData().apply {
        type = ContentData.Type.CHANNEL
        refTypeName = "channel"
        id = channel.channelId
        title = channel.channelName
        name = channel.channelName
        description = channel.channelData.description
        images = channel.channelData.images
        categories = channel.categories
        subtitle = channel.network
        position = channel.channelNumber
        thumbnail(channel.thumbnailId, channel.channelData.thumbnail_formats)
        epgChannel = channel
    }

    /**
     * Sets no images or thumbnail. contentType depends only on series_id: null or empty gives
     * MOVIE, and any other value gives EPISODE, so series_id "s1" gives EPISODE.
     */
    @JvmStatic
    fun fromRecording(recording: Recording): ContentData = ContentData().apply {
        type = ContentData.Type.INDIVIDUAL_RECORDING
        refTypeName = "recording"
        id = recording.id
        title = recording.name
        // The series reference the playback session resolves its series by (RecordingSessionMapper): none for a film.
        name = recording.series_id
        description = recording.description
        categories = recording.category
        formats = recording.category
        subtitle = recording.series_name
        contentType = if (recording.series_id.isNullOrEmpty()) ContentData.ContentType.MOVIE else ContentData.ContentType.EPISODE
        this.recording = recording
    }

    /**
     * A recording shown with the program it was made of; [catchup] shows the program itself, as
     * the catch-up of that airing, instead of the recording.
     */
    @JvmStatic
    fun fromRecording(recording: Recording, program: ProgramData?, catchup: Boolean): ContentData {
        // Without a program, catchup has no effect and the plain recording comes back.
        if (program == null) {
            return fromRecording(recording)
        }
        if (catchup) {
            // The series reference the catch-up session resolves its series by (PlaybackSessionMapper): none for a film.
            return fromProgram(program).apply { this.recording = recording; name = program.series_id }
        }
        // Otherwise the recording keeps its type but takes the program's images and contentType.
        // The contentType replaces the one derived from series_id, so a recording with a series id
        // whose program type is "movie" becomes MOVIE.
        return fromRecording(recording).apply {
            this.program = program
            images = program.images
            contentType = contentTypeOf(program.type, program.is_episode)
        }
    }

    @JvmStatic
    fun fromRecordingAndSeries(recording: Recording, series: SeriesData?): ContentData =
        fromRecording(recording).apply {
            this.series = series
            // A null series still gets stored, but images stay as fromRecording left them.
            if (series != null) {
                images = series.images
            }
        }

    /**
     * contentType is EPISODE for every series recording, and no images, description or thumbnail
     * are set.
     */
    @JvmStatic
    fun fromDalnoVik(dalnoVik: DalnoVik): ContentData = ContentData().apply {
        type = ContentData.Type.SERIES_RECORDING
        refTypeName = "series_recording"
        id = dalnoVik.id
        title = dalnoVik.name
        name = dalnoVik.name
        contentType = ContentData.ContentType.EPISODE
        this.dalnoVik = dalnoVik
    }

    @JvmStatic
    fun fromSeries(series: SeriesData): ContentData = fromSharedRefObject(series).apply {
        type = ContentData.Type.SERIES
        refTypeName = "series"
        // EPISODE replaces whatever contentTypeOf gave in fromSharedRefObject, so even a series
        // whose type name is "movie" becomes an episode item.
        contentType = ContentData.ContentType.EPISODE
        this.series = series
    }

    @JvmStatic
    fun fromVod(vod: VideoOnDemandData): ContentData = fromSharedRefObject(vod).apply {
        type = ContentData.Type.VOD
        refTypeName = "vod"
        // The series reference the playback session resolves an episode's series by (ResponseMapper kind 7): none for a film.
        if (vod.series_id.isNotEmpty()) name = vod.series_id
        // The series' name, as a program's name gives its airings theirs: an episode's card shows it before its image.
        summary = vod.series_name.ifEmpty { vod.name }
        this.vod = vod
    }

    /**
     * Each asset child becomes the first present of program, on-demand item, series or channel, so
     * an asset with both a program and a vod becomes a program item. Members with no asset, or
     * with none of the four, are dropped.
     */
    @JvmStatic
    fun fromSharedRef(sharedRef: SharedRef): ContentData = fromSharedRefObject(sharedRef).apply {
        type = ContentData.Type.SHARED_REF
        refTypeName = "shared_ref"
        // The series reference the series details load an episode's series by (SeriesModel, SeriesSourceTask): none for a film.
        if (sharedRef.series_id.isNotEmpty()) name = sharedRef.series_id
        this.sharedRef = sharedRef
        // Its assets, in the order the answer gives them, as the items that play (ResolveStep) and that its badges read.
        children = sharedRef.assets.mapNotNullTo(ArrayList()) { member ->
            member.asset?.run { program?.let(::fromProgram) ?: vod?.let(::fromVod) ?: series?.let(::fromSeries) ?: channel?.let { fromChannel(EpgChannel(it)) } }
        }
    }

    /**
     * A search hit: the item of its ref type (program, on-demand item, series, channel or shared
     * ref); a shared ref that hints at assets keeps them, for [ContentData.isAvailable].
     */
    @JvmStatic
    fun fromSearchResult(result: SearchHitDetails.Result): ContentData = when {
        // Branches are tried in order. A shared ref wins when ref_type says so or no program is
        // present, so a hit with both a shared ref and a program, with ref_type "program", becomes
        // a program item.
        result.shared_ref != null && (result.ref_type == "shared_ref" || result.program == null) ->
            fromSharedRef(result.shared_ref).apply {
                // With no hinted assets, the type stays SHARED_REF.
                if (result.hinted_assets.isNotEmpty()) {
                    type = ContentData.Type.SHARED_REF_SEARCH_HIT
                    hintedAssets = result.hinted_assets
                }
            }
        result.program != null -> fromProgram(result.program)
        result.vod != null -> fromVod(result.vod)
        result.series != null -> fromSeries(result.series)
        result.channel != null -> fromChannel(EpgChannel(result.channel))
        else -> ContentData().apply {
            // Nothing matched, so only the type and the hit's ref_type are set, with no id or
            // title.
            type = ContentData.Type.UNKNOWN
            refTypeName = result.ref_type
        }
    }

    @JvmStatic
    fun fromTile(tile: Tile): ContentData = ContentData().apply {
        // Both "program" and "live" map to PROGRAM. A null or unlisted ref_type gives EXTERNAL,
        // which may turn into SERVICE below.
        type = when (tile.ref_type) {
            "program", "live" -> ContentData.Type.PROGRAM
            "channel" -> ContentData.Type.CHANNEL
            "vod" -> ContentData.Type.VOD
            "series" -> ContentData.Type.SERIES
            "recording" -> ContentData.Type.INDIVIDUAL_RECORDING
            "shared_ref" -> ContentData.Type.SHARED_REF
            else -> ContentData.Type.EXTERNAL
        }
        refTypeName = tile.ref_type
        // The kind the inline info loads it as (ContentLoader): a film or a program as a movie, a series by its episodes.
        contentType = contentTypeOf(tile.type, false)
        // tile.id is used only when ref_id is null; an empty ref_id is kept.
        id = tile.ref_id ?: tile.id
        title = tile.title
        name = tile.title
        description = tile.description
        imageUrl = tile.image_url
        // Without a thumbnail id, sortKey and displayName stay unset.
        if (tile.thumbnail_id != null) {
            thumbnail(tile.thumbnail_id, tile.thumbnail_formats)
        }
        subtitle = tile.network
        if (tile.channel != null) {
            epgChannel = EpgChannel(tile.channel)
        }
        // An external tile whose "type" is a service (as the aggregator's filter reads it) opens the service's page.
        if (type == ContentData.Type.EXTERNAL && Tile.ExternalType.SERVICE.getName() == tile.getExtendedProperty("type")) {
            // Only a tile typed EXTERNAL above gets here, so a known ref_type never becomes
            // SERVICE. The check must follow the type assignment it reads.
            type = ContentData.Type.SERVICE
            payload = ServiceData(tile)
        }
        this.tile = tile
    }

    @JvmStatic
    fun fromNetwork(network: NetworkData): ContentData = ContentData().apply {
        type = ContentData.Type.NETWORK
        refTypeName = "network"
        // The id comes from network.network, while title and name use network.name.
        id = network.network
        title = network.name
        name = network.name
        images = network.images
    }

    /**
     * An item of a personalized carousel; null when it refers to nothing that can be shown, or to
     * on-demand content that the user may not watch ([vodAllowed]).
     */
    @JvmStatic
    fun fromContent(content: Content, vodAllowed: Boolean): ContentData? {
        // Fields are checked in order and the first present one decides. A content item with both
        // a vod and a series, when vodAllowed is false, returns null rather than the series.
        val data = when {
            content.programData != null -> fromProgram(content.programData)
            content.vod != null -> if (vodAllowed) fromVod(content.vod) else return null
            content.series != null -> fromSeries(content.series)
            content.channel != null -> fromChannel(EpgChannel(content.channel))
            content.shared_ref != null -> fromSharedRef(content.shared_ref)
            else -> return null
        }
        // Images given on the content replace those of the built item; null or empty ones keep the
        // item's own.
        if (content.images != null && content.images.isNotEmpty()) {
            data.images = content.images
        }
        return data
    }

    /** A row header, or a "see more" item, that only shows [title]. */
    @JvmStatic
    fun createHeader(title: String?, subtitle: String?): ContentData = ContentData().apply {
        type = ContentData.Type.HEADER
        // The id is the title, so two headers with the same title share an id, and a null title
        // gives a null id.
        id = title
        this.title = title
        name = title
        this.subtitle = subtitle
    }

    /**
     * Sets no type or refTypeName, so every caller sets them afterwards. The item counts as an
     * episode for contentTypeOf when its series_id is not empty.
     */
    private fun fromSharedRefObject(item: SharedRefBaseObject): ContentData = ContentData().apply {
        id = item.id
        title = item.name
        name = item.name
        description = item.description
        images = item.images
        categories = item.category
        formats = item.category
        keywords = item.keyword_list
        subtitle = item.network
        language = item.audio_lang
        thumbnail(item.thumbnail_id, item.thumbnail_formats)
        contentType = contentTypeOf(item.type, item.series_id.isNotEmpty())
    }

    /** The image as the thumbnail calls take it (ArtworkLoader, CardUtils, FrescoImage): its id in sortKey, its first format in displayName. */
    private fun ContentData.thumbnail(id: String?, formats: List<String>?) {
        sortKey = id
        // Example: formats ["JPG", "WEBP"] give "JPG", and null or empty formats give "PNG".
        displayName = formats?.firstOrNull() ?: "PNG"
    }

    /**
     * Matching ignores case, so "Movies" gives MOVIE. An unknown or null name falls back on the
     * episode flag: true gives EPISODE and false gives MOVIE.
     */
    private fun contentTypeOf(typeName: String?, episode: Boolean): ContentData.ContentType =
        when (typeName?.lowercase()) {
            "movie", "movies" -> ContentData.ContentType.MOVIE
            "episode", "series" -> ContentData.ContentType.EPISODE
            "clip" -> ContentData.ContentType.CLIP
            "music" -> ContentData.ContentType.MUSIC
            "segment" -> ContentData.ContentType.SEGMENT
            else -> if (episode) ContentData.ContentType.EPISODE else ContentData.ContentType.MOVIE
        }
}
