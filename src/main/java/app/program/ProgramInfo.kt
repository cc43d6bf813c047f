/*
 * Holds one program's metadata as a mutable object and converts it into the REST client's
 * ProgramData. Every constructor parameter is copied into a same-named var at construction, so any
 * field can be reassigned later. A few properties (pendingCount, directorsList, scriptwritersList,
 * metadataRootId, createdTime, isFlagged) are not constructor parameters and start at fixed
 * defaults. toProgramData creates a new ProgramData and assigns most fields to their snake_case
 * counterparts. Values it leaves out, such as groupId, mediaAspectRatio or programIdWithBatchId,
 * exist only on this side.
 */
package app.program

import app.flags.FeatureFlags2
import com.symerex.client.rest.data.ExtendedMetaData
import com.symerex.client.rest.data.ImageData
import com.symerex.client.rest.data.OfferInfo
import com.symerex.client.rest.data.ProgramData

/**
 * Every parameter has a default, so callers can pass only the fields they know. Default list
 * expressions run on each call, so each instance built with defaults gets its own empty list.
 * Lists passed in are stored as given rather than copied, so later changes through the caller's
 * reference show up here.
 */
class ProgramInfo(
    groupId: String? = null,
    id: String = "",
    name: String = "",
    description: String = "",
    type: String = "",
    skuIds: MutableList<String> = mutableListOf(),
    offers: List<OfferInfo> = mutableListOf(),
    startTime: Long = 0,
    endTime: Long = 0,
    expires: Long = 0,
    startOfAvailability: Long = 0,
    duration: Long = 0,
    allowRecording: Boolean = false,
    thumbnailId: String = "",
    thumbnailFormats: MutableList<String> = mutableListOf(),
    isEpisode: Boolean = false,
    isLive: Boolean = false,
    channelId: String = "",
    genreList: MutableList<String> = mutableListOf(),
    providerNetworks: MutableList<String> = mutableListOf(),
    year: String = "",
    videoFlags: MutableList<String> = mutableListOf(),
    isRepeat: Boolean = true,
    seriesId: String = "",
    seriesName: String = "",
    seriesDescription: String = "",
    originalAirDate: Long = 0,
    letterBox: Boolean = false,
    category: MutableList<String> = mutableListOf(),
    childProtectionRating: String = "",
    parentalControlMinimumAge: Int = 0,
    images: List<ImageData> = mutableListOf(),
    episodeId: String = "",
    seasonNumber: String = "",
    episodeNumber: String = "",
    actorsList: MutableList<String> = mutableListOf(),
    drmRights: MutableList<String> = mutableListOf(),
    isLocationChkReqd: Boolean = false,
    isCatchupEnabled: Boolean = false,
    catchupDuration: Long = 0L,
    isTimeshiftEnabled: Boolean = false,
    timeshiftDuration: Long = 0L,
    isStartoverEnabled: Boolean = false,
    isRecordingEnabled: Boolean = false,
    suspensionTime: Long = 0L,
    sharedRefId: String = "",
    linkedChannelNumber: Long = 0L,
    audioLang: String = "",
    subcategory: String = "",
    extendedMetadataAttribute: List<ExtendedMetaData> = mutableListOf(),
    mediaAspectRatio: String = "",
    tmsId: String = "",
    sport: String = "",
    organization: String = "",
    regions: MutableList<String> = mutableListOf(),
    programIdWithBatchId: String = ""
) {
    // groupId is the only nullable property, and it defaults to null rather than an empty string.
    var groupId: String? = groupId
    var id: String = id
    var name: String = name
    var description: String = description
    var type: String = type
    // The list properties keep the exact instances given to the constructor. Reassigning one
    // replaces the reference, while calling add or remove on it changes the list that any other
    // holder of that reference sees.
    var skuIds: MutableList<String> = skuIds
    var offers: List<OfferInfo> = offers
    // Time and duration fields are plain Long values with 0 as the default. No unit or conversion
    // is applied here or in toProgramData.
    var startTime: Long = startTime
    var endTime: Long = endTime
    var expires: Long = expires
    var startOfAvailability: Long = startOfAvailability
    var duration: Long = duration
    // pendingCount starts at 0 for every instance, can be set only by assignment, and is not
    // transferred by toProgramData.
    var pendingCount: Long = 0
    var allowRecording: Boolean = allowRecording
    var thumbnailId: String = thumbnailId
    var thumbnailFormats: MutableList<String> = thumbnailFormats
    var isEpisode: Boolean = isEpisode
    var isLive: Boolean = isLive
    var channelId: String = channelId
    var genreList: MutableList<String> = genreList
    var providerNetworks: MutableList<String> = providerNetworks
    var year: String = year
    var videoFlags: MutableList<String> = videoFlags
    // Unlike the other boolean flags, isRepeat defaults to true, so a program built without this
    // argument counts as a repeat.
    var isRepeat: Boolean = isRepeat
    var seriesId: String = seriesId
    var seriesName: String = seriesName
    var seriesDescription: String = seriesDescription
    var originalAirDate: Long = originalAirDate
    var letterBox: Boolean = letterBox
    var category: MutableList<String> = category
    var childProtectionRating: String = childProtectionRating
    var parentalControlMinimumAge: Int = parentalControlMinimumAge
    var images: List<ImageData> = images
    var episodeId: String = episodeId
    var seasonNumber: String = seasonNumber
    var episodeNumber: String = episodeNumber
    // directorsList and scriptwritersList always start empty and can only be filled after
    // construction. Neither is copied by toProgramData, although actorsList is.
    var directorsList: MutableList<String> = mutableListOf()
    var scriptwritersList: MutableList<String> = mutableListOf()
    var actorsList: MutableList<String> = actorsList
    var drmRights: MutableList<String> = drmRights
    var isLocationChkReqd: Boolean = isLocationChkReqd
    var isCatchupEnabled: Boolean = isCatchupEnabled
    var catchupDuration: Long = catchupDuration
    var isTimeshiftEnabled = isTimeshiftEnabled
    var timeshiftDuration = timeshiftDuration
    var isStartoverEnabled: Boolean = isStartoverEnabled
    var isRecordingEnabled = isRecordingEnabled
    var suspensionTime = suspensionTime
    var sharedRefId: String = sharedRefId
    var linkedChannelNumber: Long = linkedChannelNumber
    var audioLang: String = audioLang
    var subcategory: String = subcategory
    // metadataRootId, createdTime and isFlagged start as empty string, 0 and false. They are not
    // constructor parameters, and toProgramData does not read them.
    var metadataRootId: String = ""
    var extendedMetadataAttribute: List<ExtendedMetaData> = extendedMetadataAttribute
    var mediaAspectRatio: String = mediaAspectRatio
    var createdTime: Long = 0
    var isFlagged = false
    var tmsId: String = tmsId
    var sport: String = sport
    var organization: String = organization
    var regions: MutableList<String> = regions
    var programIdWithBatchId: String = programIdWithBatchId

    // Builds the result with apply, assigning properties on the new ProgramData from this object,
    // which is referenced with this@ProgramInfo. Inside the block a plain this means the
    // ProgramData being filled. Each call returns a new ProgramData, and this object is not
    // changed.
    fun toProgramData(): ProgramData {
        return ProgramData().apply {
            this.id = this@ProgramInfo.id
            this.name = this@ProgramInfo.name
            this.description = this@ProgramInfo.description
            this.type = this@ProgramInfo.type
            // Names map from camelCase to snake_case, for example sharedRefId becomes
            // shared_ref_id. The order of the assignments has no effect on the result.
            this.shared_ref_id = this@ProgramInfo.sharedRefId
            this.offers = this@ProgramInfo.offers
            // List values are assigned from this object's properties without making a copy here.
            this.sku_ids = this@ProgramInfo.skuIds
            this.provider_networks = this@ProgramInfo.providerNetworks
            // startTime and endTime are already Long, so toLong() returns the same number. For
            // example, 1000 stays 1000.
            this.start_time = this@ProgramInfo.startTime.toLong()
            this.end_time = this@ProgramInfo.endTime.toLong()
            this.expires = this@ProgramInfo.expires
            this.start_of_availability = this@ProgramInfo.startOfAvailability
            this.duration = this@ProgramInfo.duration
            this.allow_recording = this@ProgramInfo.allowRecording
            this.thumbnail_id = this@ProgramInfo.thumbnailId
            this.thumbnail_formats = this@ProgramInfo.thumbnailFormats
            this.is_live = this@ProgramInfo.isLive
            this.channel_id = this@ProgramInfo.channelId
            this.genre_list = this@ProgramInfo.genreList
            this.video_flags = this@ProgramInfo.videoFlags
            this.is_repeat = this@ProgramInfo.isRepeat
            this.series_id = this@ProgramInfo.seriesId
            this.series_name = this@ProgramInfo.seriesName
            this.original_air_date = this@ProgramInfo.originalAirDate
            this.letter_box = this@ProgramInfo.letterBox
            this.category = this@ProgramInfo.category
            this.images = this@ProgramInfo.images
            this.drm_rights = this@ProgramInfo.drmRights
            // parentalControlMinimumAge is the only Int field copied. A value of 0 is passed
            // through unchanged.
            this.parental_control_minimum_age = this@ProgramInfo.parentalControlMinimumAge
            this.is_location_chk_reqd = this@ProgramInfo.isLocationChkReqd
            this.is_catchup_enabled = this@ProgramInfo.isCatchupEnabled
            this.is_startover_enabled = this@ProgramInfo.isStartoverEnabled
            this.catchup_duration = this@ProgramInfo.catchupDuration
            this.is_timeshift_enabled = this@ProgramInfo.isTimeshiftEnabled
            this.timeshift_duration = this@ProgramInfo.timeshiftDuration
            this.is_recording_enabled = this@ProgramInfo.isRecordingEnabled
            this.suspension_time = this@ProgramInfo.suspensionTime
            this.linked_channel_number = this@ProgramInfo.linkedChannelNumber
            // Of the three people lists, only actorsList reaches ProgramData.
            this.actors_list = this@ProgramInfo.actorsList
            this.is_episode = this@ProgramInfo.isEpisode
            this.year = this@ProgramInfo.year
            this.series_description = this@ProgramInfo.seriesDescription
            this.episode_id = this@ProgramInfo.episodeId
            this.child_protection_rating = this@ProgramInfo.childProtectionRating
            this.episode_number = this@ProgramInfo.episodeNumber
            this.season_number = this@ProgramInfo.seasonNumber
            this.audio_lang = this@ProgramInfo.audioLang
            this.subcategory = this@ProgramInfo.subcategory
            this.extended_metadata_attribute = this@ProgramInfo.extendedMetadataAttribute
            this.tms_id = this@ProgramInfo.tmsId
            this.sport = this@ProgramInfo.sport
            this.organization = this@ProgramInfo.organization
            // regions is the last field mapped. groupId, pendingCount, mediaAspectRatio and
            // programIdWithBatchId are not assigned anywhere in this block.
            this.regions = this@ProgramInfo.regions
            // The flag is read once; the second read only happens when the value is null, which never occurs here.
            val enabled: Boolean? = true
            // apply always returns its receiver, so this call's return value and the if block that
            // follows do not change what toProgramData returns. The call runs once each time a
            // ProgramData is built.
            FeatureFlags2.EpgFlags.enableEpgMock()
            if (enabled == null) {
                FeatureFlags2.EpgFlags.enableEpgMock()
            }
        }
    }

}
