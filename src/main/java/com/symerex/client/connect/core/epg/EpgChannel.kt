/*
 * Wraps one channel record for the program guide, copying its fields into public fields with
 * fallbacks for missing values. From the channel's media list it picks up to two streams, a DAI
 * one and an NCTC one. Property initializers and the init block run in declaration order, so the
 * init block sees all the copied fields, and daiConfig, declared after it, receives whatever
 * daiMedia the loop chose. Equality and hashing use only the channel id and region, so the same id
 * in two regions gives two distinct channels.
 */
package com.symerex.client.connect.core.epg

import com.symerex.client.connect.core.datasources.ContentDataUtils
import com.symerex.client.rest.data.ChannelData
import com.symerex.client.rest.data.MediaData
import com.symerex.client.util.StringUtils
import java.util.Objects

/**
 * Epg representation of a channel.
 *
 */
class EpgChannel(@JvmField val channelData: ChannelData) {

    @JvmField
    val type = channelData.type
    @JvmField
    val channelId = channelData.id
    @JvmField
    val region = channelData.region
    @JvmField
    val channelName = channelData.name ?: ""
    @JvmField
    val thumbnailId = channelData.thumbnail_id
    @JvmField
    val mediaClass = channelData.media_class
    @JvmField
    val mediaId = channelData.media_id
    @JvmField
    val daiArtifactType = channelData.dai_artifact_type
    @JvmField
    val mediaAspectRatio = channelData.media_aspect_ratio
    @JvmField
    val skuIds = channelData.sku_ids
    @JvmField
    val thumbnailFormats = channelData.thumbnail_formats
    @JvmField
    val categories = channelData.category
    @JvmField
    val network = channelData.network
    @JvmField
    val drmRights = channelData.drm_rights
    @JvmField
    val extendedMetadata = channelData.extended_metadata_attribute
    @JvmField
    val channelNumber = channelData.channel_number ?: -1L
    @JvmField
    val timeshiftEnabled = channelData.is_timeshift_enabled ?: false
    @JvmField
    val timeshiftDuration = channelData.timeshift_duration ?: -1L
    @JvmField
    val outOfHomeEnabled = channelData.is_out_of_home_playback_enabled ?: false
    @JvmField
    val regions = channelData.regions
    @JvmField
    val media = channelData.media
    @JvmField
    val lineup = channelData.lineup
    @JvmField
    val providerId = channelData.provider_id

    // Below are derived from the above
    @JvmField
    var daiMedia: MediaData? = null
    @JvmField
    var nctcMedia: MediaData? = null

    init {
        // The DAI flag is true only when the metadata value reads "true", ignoring case; otherwise
        // no media entry can become daiMedia.
        val daiEnabled = ContentDataUtils.getMetaDataValue(
            "em_is_dai_enabled_bsi", extendedMetadata).toBoolean()
        val nctcArtifact = ContentDataUtils.getMetaDataValue(
            "em_nctcbbtv_artifact_type_ssi", extendedMetadata)

        if (StringUtils.isNotEmpty(this.media)) {
            // Later matches overwrite earlier ones, so for each of the two slots the last
            // qualifying entry in list order wins.
            for (mediaData in media) {
                // DAI Artifact Check
                if (daiEnabled && mediaData.media_class.isNotEmpty() && mediaData.media_id.isNotEmpty() && mediaData.media_aspect_ratio.isNotEmpty()) {
                    // Needs a non-blank channel-level DAI artifact type that the entry's own
                    // artifact type equals exactly.
                    if (StringUtils.isNotEmptyText(daiArtifactType) && mediaData.artifact_type == daiArtifactType) {
                        daiMedia = mediaData
                        // An entry taken as the DAI stream skips the NCTC check, so one entry
                        // never fills both slots.
                        continue
                    }
                }
                // NCTC Artifact Check
                if (mediaData.artifact_type == nctcArtifact && mediaData.media_class.isNotEmpty() && mediaData.media_id.isNotEmpty() && mediaData.media_aspect_ratio.isNotEmpty()) {
                    nctcMedia = mediaData
                }
            }
        }
    }

    /** The channel's DAI stream (set by the init block above), under the name the live player's fallback reads. */
    @JvmField
    val daiConfig: MediaData? = daiMedia

    /** The getters Java callers use beside the fields. */
    fun getChannelId(): String? = channelId

    fun getChannelName(): String = channelName

    fun getRegion(): String? = region

    fun getTimeshiftEnabled(): Boolean = timeshiftEnabled

    /**
     * Reads the metadata afresh on each call, including from toString, and is true only when the
     * value reads "true", ignoring case.
     */
    fun requiresRsnRegion(): Boolean {
        val channelRequiresRsn = ContentDataUtils.getMetaDataValue(
            "em_requires_rsn_region_bsi", channelData.extended_metadata_attribute
        ).toBoolean()

        return channelRequiresRsn
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other == null || javaClass != other.javaClass)
            return false

        other as EpgChannel

        // Two instances built from records with the same id and region are equal, whatever their
        // names, numbers or media.
        return (channelId == other.channelId && region == other.region)
    }

    override fun hashCode(): Int {
        return Objects.hash(channelId, region)
    }

    override fun toString(): String {
        return String.format(
            "Channel = [Name: %s, Channel Number: %s, Region ID: %s, isRSN: %s]",
            channelName,
            channelNumber,
            region,
            requiresRsnRegion()
        )
    }
}
