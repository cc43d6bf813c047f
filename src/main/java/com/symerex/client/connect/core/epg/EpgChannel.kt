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
class EpgChannel(val channelData: ChannelData) {

    val type = channelData.type
    val channelId = channelData.id
    val region = channelData.region
    val channelName = channelData.name ?: ""
    val thumbnailId = channelData.thumbnail_id
    val mediaClass = channelData.media_class
    val mediaId = channelData.media_id
    val daiArtifactType = channelData.dai_artifact_type
    val mediaAspectRatio = channelData.media_aspect_ratio
    val skuIds = channelData.sku_ids
    val thumbnailFormats = channelData.thumbnail_formats
    val categories = channelData.category
    val network = channelData.network
    val drmRights = channelData.drm_rights
    val extendedMetadata = channelData.extended_metadata_attribute
    /**
     * A value of -1 stands for a missing channel number and a missing timeshift duration. Missing
     * flags default to false.
     */
    val channelNumber = channelData.channel_number ?: -1L
    val timeshiftEnabled = channelData.is_timeshift_enabled ?: false
    val timeshiftDuration = channelData.timeshift_duration ?: -1L
    val outOfHomeEnabled = channelData.is_out_of_home_playback_enabled ?: false
    val regions = channelData.regions
    val media = channelData.media
    val lineup = channelData.lineup
    val providerId = channelData.provider_id

    // Below are derived from the above
    var daiMedia: MediaData? = null
    var nctcMedia: MediaData? = null

    init {
        val daiEnabled = ContentDataUtils.getMetaDataValue(
            "em_is_dai_enabled_bsi", extendedMetadata).toBoolean()
        val nctcArtifact = ContentDataUtils.getMetaDataValue(
            "em_nctcbbtv_artifact_type_ssi", extendedMetadata)

        if (StringUtils.isNotEmpty(this.media)) {
            for (mediaData in media) {
                // DAI Artifact Check
                if (daiEnabled && mediaData.media_class.isNotEmpty() && mediaData.media_id.isNotEmpty() && mediaData.media_aspect_ratio.isNotEmpty()) {
                    if (StringUtils.isNotEmptyText(daiArtifactType) && mediaData.artifact_type == daiArtifactType) {
                        daiMedia = mediaData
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

    /**
     * The extended metadata is read again on every call, and that includes every toString call.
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

        // Two instances are equal only when both channel id and region match, so the same id in
        // two regions counts as two channels. hashCode uses the same two fields.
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
