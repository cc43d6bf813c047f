/*
 * Turns a playback session into a playable MediaItem by picking a live, VOD or recording builder
 * from the session's media type. Each builder then gets a title from an offer or SKU id, the
 * profile's zone id and the requested position. Every builder also gets a new MediaPolicy that
 * loadMediaPolicy parses from the client config's media_policy object on each call. For live
 * playback, the media entry is chosen in a fixed fallback order: the channel's daiMedia, then
 * nctcMedia, then a configured artifact type, then a primary entry built from the channel's own
 * fields. The factory holds no state of its own and only reads shared services.
 */
package com.symerex.client.connect.core.media.params

import android.content.Context
import android.os.Build
import android.util.Log
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.rest.data.MediaData
import com.symerex.client.vending.VendingManager
import app.di.DependencyComponent
import app.playback.media.LiveMediaItem
import app.playback.media.MediaItem
import app.playback.media.RecordingMediaItem
import app.playback.media.VodMediaItem
import org.json.JSONException
import org.json.JSONObject
import playback.PlaybackSession
import policy.MediaPolicy
import rx.Observable
import app.playback.MediaUtils

/**
 * Factory object for creating [MediaItem] player media.
 *
 */
object MediaPlayerParamsFactory {

    /**
     * The position always goes into the builder's endTime. shouldRestartFromBeginning is used only
     * for recording and catchup, while disableDai also reaches the live builder itself.
     */
    fun createPlayer(context: Context,
                     playbackSession: PlaybackSession,
                     playbackConfiguration: PlaybackConfiguration,
                     position: Long,
                     shouldRestartFromBeginning: Boolean,
                     disableDai: Boolean): MediaItem {

        // The when is used as an expression with no else branch. It compiles only because these
        // branches cover every MEDIA_TYPE value, so a new media type needs its own branch here.
        return when (playbackSession.mediaType) {
            MediaConstants.MEDIA_TYPE.LIVE -> {
                // The force-unwrap throws NullPointerException when the session has no live
                // channel data.
                val epgChannel = EpgChannel((if (playbackSession.mediaType == MediaConstants.MEDIA_TYPE.LIVE) playbackSession.content?.epgChannel?.channelData else null)!!)
                var media: MediaData? = epgChannel.daiMedia

                // daiMedia is kept only when Dai is not disabled, is supported, and the channel
                // has it. Otherwise nctcMedia is tried next.
                if (disableDai || !MediaUtils.isDaiSupported() || media == null) {
                    media = epgChannel.nctcMedia

                    if (media == null) {
                        // Only the first media entry whose artifact_type equals the configured
                        // value is checked. If that entry lacks a class or aspect ratio, the
                        // synthetic primary entry is used even if a later entry would match. An
                        // empty config value matches nothing, so the primary entry is used.
                        val defaultArtifactType = (AppManager.dependencies as DependencyComponent).clientConfig.getString("default_media_artifact_type")
                        // Fall back to a primary media entry when no usable default artifact is found
                        media = epgChannel.media.firstOrNull { defaultArtifactType.isNotEmpty() && defaultArtifactType == it.artifact_type }
                                ?.takeIf { it.media_class.isNotEmpty() && it.media_aspect_ratio.isNotEmpty() } ?:
                                MediaData("primary", epgChannel.mediaClass, epgChannel.mediaId, epgChannel.mediaAspectRatio)
                    }
                }

                // media is non-null at this point, because every path above ends in a non-null
                // value.
                val builder = LiveMediaItem.Builder(context.applicationContext,
                        epgChannel,
                        playbackSession.programData,
                        media.media_id,
                        loadMediaPolicy(),
                        playbackConfiguration,
                        disableDai,
                        media.media_class,
                        media.media_aspect_ratio)
                        .apply {
                            // singleOrDefault gives null when no SKU contains LIVESERVICE. It
                            // throws when more than one does, because RxJava's single operators
                            // allow at most one element.
                            title = VendingManager.getInstance().resolveOfferId(
                                    Observable.from(epgChannel.skuIds)
                                            .filter { it.contains("LIVESERVICE") }
                                            .toList()
                                            .toBlocking()
                                            .singleOrDefault(null))
                            // All three branches pass the current profile's zone id as extraInfo.
                            extraInfo = (AppManager.dependencies as DependencyComponent).profileManager.getZoneId()
                            endTime = position
                        }

                LiveMediaItem(builder)
            }

            MediaConstants.MEDIA_TYPE.VOD -> {
                // Throws NullPointerException when the session carries no content.
                val vod = playbackSession.content!!.vod

                val builder = VodMediaItem.VodBuilder(context, vod, loadMediaPolicy(), playbackConfiguration)
                        .apply {
                            title = VendingManager.getInstance().resolveOfferId(vod.sku_ids)
                            extraInfo = (AppManager.dependencies as DependencyComponent).profileManager.getZoneId()
                            endTime = position
                            // The position is stored in endTime and the VOD duration, converted to
                            // Long, in startTime.
                            startTime = vod.duration.toLong()
                        }

                VodMediaItem(builder)
            }

            // Catchup shares the recording builder. Its channel is looked up from the EPG service
            // by the recording's channel_id.
            MediaConstants.MEDIA_TYPE.RECORDING, MediaConstants.MEDIA_TYPE.CATCHUP -> {
                val recording = playbackSession.content!!.recording
                val epgChannel = AppManager.sessionHelper.getEpgService().getChannel(recording.channel_id)

                // When restarting, the title is the catchup SKU taken from the program data.
                // Otherwise it is the first recording SKU, and an empty sku_id list throws
                // IndexOutOfBoundsException.
                val sku = if (shouldRestartFromBeginning) RecordingUtils.getCatchupSkuId(playbackSession.programData) else recording.sku_id[0]

                val builder = RecordingMediaItem.RecordingBuilder(context, epgChannel, recording, playbackConfiguration, loadMediaPolicy()).apply {
                    endTime = position
                    allowStartOver = shouldRestartFromBeginning
                    title = sku
                    extraInfo = (AppManager.dependencies as DependencyComponent).profileManager.getZoneId()
                }

                RecordingMediaItem(builder)
            }
        }
    }

    /**
     * Builds a new MediaPolicy on every call, so no settings are shared between items except
     * static ones such as the timestamp adjustment.
     */
    fun loadMediaPolicy(): MediaPolicy {
        // getJSONObject on the client config supplies the media_policy object whose keys are
        // applied below.
        val jsonObject: JSONObject = CoreServices.getClientConfig().getJSONObject("media_policy")
        val policy = MediaPolicy()

        try {
            // Keys are matched ignoring case, but values are read by the exact spelling shown. Any
            // JSONException from a read ends the whole loop, so keys not yet visited are not
            // applied, and unknown keys are skipped.
            val iter = jsonObject.keys()

            while (iter.hasNext()) {
                val key = iter.next()

                when {
                    key.equals("BandwidthAdaptation", true) -> policy.setBandwidthAdaptation(jsonObject.getBoolean("BandwidthAdaptation"))
                    key.equals("NetTimeout", true) -> jsonObject.getInt("NetTimeout")
                    key.equals("MediaBufferTimeout", true) -> jsonObject.getInt("MediaBufferTimeout")
                    key.equals("MediaBufferLimits", true) -> policy.setMediaBufferLimits(jsonObject.getString("MediaBufferLimits"))
                    key.equals("Constraints", true) -> policy.setConstraints(jsonObject.getString("Constraints"))
                    // This is a static setter, so the value applies to MediaPolicy globally rather
                    // than to this instance only.
                    key.equals("AdjustVideoTimestampMs", true) -> MediaPolicy.setAdjustVideoTimestampMs(jsonObject.getString("AdjustVideoTimestampMs"))
                    key.equals("BandwidthAdaptionConfig", true) -> policy.setBandwidthAdaptionConfig(jsonObject.getString("BandwidthAdaptionConfig"))
                    // The flag is true only when the value equals "true" ignoring case, so "TRUE"
                    // also counts, and any other string gives false.
                    key.equals("UseBaselineOnly", true) -> policy.setUseBaselineOnly(jsonObject.getString("UseBaselineOnly").equals("true", true))
                    key.equals("FrameDropThreshHold", true) -> policy.setFrameDropThreshHold(jsonObject.getString("FrameDropThreshHold"))
                    key.equals("VideoMimeTypePreferences", true) -> {
                        val array = jsonObject.getJSONArray("VideoMimeTypePreferences")
                        if (array != null) {
                            try {
                                // Entries are added in array order. A failure here is logged,
                                // stops only the remaining entries, and lets the outer key loop
                                // continue.
                                for (i in 0 until array.length()) {
                                    policy.videoMimeTypePreferences.add(array.getString(i))
                                }
                            } catch (e: JSONException) {
                                Log.e("b", "setVideoMimeTypePreferences failed: " + e.message)
                            }
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            // Settings applied before the failure stay on the returned policy.
            Log.w("b", "applySettings failed: " + e.message)
        }

        // The check runs after parsing, so the flag is set even when config parsing failed. It
        // requires an exact, case-sensitive model and manufacturer match.
        if (Build.MODEL == "AFTB" && Build.MANUFACTURER == "Amazon") {
            policy.setIsAmazonFireTv(true)
        }

        return policy
    }

}
