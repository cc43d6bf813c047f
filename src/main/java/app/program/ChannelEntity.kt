/*
 * Rebuilds the REST ChannelData model from one stored row. toChannelData copies each plain column
 * to its snake_case field and passes each list column through fromJson, which parses the JSON text
 * with one shared Gson into a typed ArrayList. A column Gson reads as null, such as empty text or
 * the text null, becomes an empty list, so the list fields of the result are never null. Text that
 * isn't valid JSON makes Gson throw, and the exception leaves toChannelData.
 */
package app.program

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.symerex.client.rest.data.ChannelData
import com.symerex.client.rest.data.ExtendedMetaData
import com.symerex.client.rest.data.ImageData
import com.symerex.client.rest.data.MediaData
import com.symerex.client.rest.data.OfferInfo

/**
 * One row of the channel_data table: a channel of one region, its lists kept as JSON text.
 */
class ChannelEntity(
    @JvmField val id: String,
    @JvmField val type: String,
    @JvmField val region: String,
    @JvmField val name: String,
    @JvmField val thumbnailId: String,
    @JvmField val images: String,
    @JvmField val media: String,
    @JvmField val mediaClass: String,
    @JvmField val mediaId: String,
    @JvmField val daiArtifactType: String,
    @JvmField val mediaAspectRatio: String,
    @JvmField val skuIds: String,
    @JvmField val offers: String,
    @JvmField val thumbnailFormats: String,
    @JvmField val eventMediaId: String,
    @JvmField val isCatchupEnabled: Boolean,
    @JvmField val catchUpDuration: Long,
    @JvmField val category: String,
    @JvmField val hasProgramData: Boolean,
    @JvmField val tunerPosition: Int,
    @JvmField val description: String,
    @JvmField val network: String,
    @JvmField val isLocationChkReqd: Boolean,
    @JvmField val drmRights: String,
    @JvmField val extendedMetadataAttribute: String,
    @JvmField val channelNumber: Long,
    @JvmField val isRecordingEnabled: Boolean,
    @JvmField val isTimeShiftEnabled: Boolean,
    @JvmField val timeShiftDuration: Long,
    @JvmField val isOutOfHomePlaybackEnabled: Boolean,
    @JvmField val audioLang: String,
    @JvmField val playbackRestrictions: String,
    @JvmField val regions: String,
) {
    /**
     * Builds a new ChannelData on every call and keeps no reference to it, so the caller may
     * change the result freely.
     */
    fun toChannelData(): ChannelData {
        val data = ChannelData()
        data.id = id
        data.type = type
        data.region = region
        data.name = name
        data.thumbnail_id = thumbnailId
        // The type argument fixes the element class, so Gson builds ImageData objects here rather
        // than generic maps; "[]" and "null" both end as an empty list.
        data.images = fromJson<ArrayList<ImageData>>(images)
        data.media = fromJson<ArrayList<MediaData>>(media)
        data.media_class = mediaClass
        data.media_id = mediaId
        data.dai_artifact_type = daiArtifactType
        data.media_aspect_ratio = mediaAspectRatio
        data.sku_ids = fromJson<ArrayList<String>>(skuIds)
        data.offers = fromJson<ArrayList<OfferInfo>>(offers)
        data.thumbnail_formats = fromJson<ArrayList<String>>(thumbnailFormats)
        data.event_media_id = eventMediaId
        data.is_catchup_enabled = isCatchupEnabled
        data.catchup_duration = catchUpDuration
        data.category = fromJson<ArrayList<String>>(category)
        data.has_program_data = hasProgramData
        data.tuner_position = tunerPosition
        data.description = description
        data.network = network
        data.is_location_chk_reqd = isLocationChkReqd
        data.drm_rights = fromJson<ArrayList<String>>(drmRights)
        data.extended_metadata_attribute = fromJson<ArrayList<ExtendedMetaData>>(extendedMetadataAttribute)
        data.channel_number = channelNumber
        data.is_recording_enabled = isRecordingEnabled
        data.is_timeshift_enabled = isTimeShiftEnabled
        data.timeshift_duration = timeShiftDuration
        data.is_out_of_home_playback_enabled = isOutOfHomePlaybackEnabled
        data.audio_lang = audioLang
        data.playback_restrictions = fromJson<ArrayList<String>>(playbackRestrictions)
        data.regions = fromJson<ArrayList<String>>(regions)
        return data
    }

    companion object {
        /**
         * Made once for the class and shared by every row's conversion; a Gson instance can be
         * used from several threads.
         */
        private val gson = Gson()

        /**
         * T is reified, so the anonymous TypeToken subclass keeps the full generic type, element
         * class included, at each call site. On a null parse a new T is made through its
         * no-argument constructor, which every caller's ArrayList has; a T without one would fail
         * there.
         */
        private inline fun <reified T : List<*>> fromJson(json: String): T =
            gson.fromJson<T>(json, object : TypeToken<T>() {}.type) ?: T::class.java.newInstance()
    }
}
