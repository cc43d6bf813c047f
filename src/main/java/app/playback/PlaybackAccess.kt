/*
 * Decides whether channels, programs, recordings, VOD and shared-ref groups may be played, given
 * the user's in-home status and client config flags, and builds the playback URI for content that
 * can be played. createPlaybackUri routes on the VOD flag and then on content type to
 * AppConfig.buildPlaybackUrl. The top-level checks read in-home status from the dependency
 * component's profileManager on each call, and read out-of-home switches from the client config. A
 * PlaybackRule pairs an in-home flag with a recordings flag: shared-ref items go through
 * getSharedRefItems, which merges children with matching recordings and filters them, and other
 * items go through canPlayByType. Out-of-home program and recording checks end in
 * isProgramPlayableOutOfHome and isChannelNdvrAllowed, which read the NDVR metadata attribute from
 * the program first and then from the channel.
 */
package app.playback

import android.net.Uri
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.datasources.ContentDataUtils
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.media.constants.MediaConstants.MEDIA_TYPE
import com.symerex.client.connect.core.ott.OttHelper
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import app.di.DependencyComponent
import app.flags.FeatureFlags2
import app.player.PlaybackTiming
import access.ContentAccessChecker
import app.config.AppConfig
import java.util.ArrayList
import java.util.LinkedList

/**
 * Playback-related access checks.
 */
object PlaybackAccess {

    /**
     * Builds the stream URI from raw signals.
     *
     * Routing rules:
     * - VOD (vod field or tile with vod) → MEDIA_TYPE.VOD
     * - Live channel (no program) → MEDIA_TYPE.LIVE
     * - Live program (is_live=true, not yet loaded) → resolve channel
     * - Catchup/start-over program (available and already started) → null type (startover url)
     * - Recording → MEDIA_TYPE.RECORDING
     * - Series → IllegalArgumentException
     */
    @JvmStatic
    fun createPlaybackUri(timing: PlaybackTiming): Uri {
        // Content and start position are read once; startPosition goes into the VOD, catchup and
        // recording URLs, while both live branches pass -1 instead.
        val content = timing.content
        val startPosition = timing.startPosition
        // The VOD flag is tested before the type switch, so a VOD item never reaches the when; a
        // VOD item with neither a vod object nor a tile falls through to the final throw.
        if (content.isVod) {
            val vodData = content.vod
            if (vodData != null) {
                return Uri.parse(AppConfig.buildPlaybackUrl(MEDIA_TYPE.VOD, content.id, startPosition, false))
            }
            // VOD with tile but no vod object
            if (content.tile != null) {
                return Uri.parse(AppConfig.buildPlaybackUrl(MEDIA_TYPE.VOD, content.id, startPosition, false))
            }
        } else {
            when (content.type) {
                ContentData.Type.PROGRAM -> {
                    val programData = content.program
                    val nowUtc = TimeUtils.getCurrentTime()
                    // An unloaded live program plays its channel's live stream; if the channel id
                    // is not found by the EPG service, the elvis branch throws instead of
                    // returning.
                    if (content.isLive && !timing.loaded) {
                        // Live program not yet loaded — play the live channel stream.
                        val epgChannel = AppManager.sessionHelper.epgService
                            .getChannel(content.channelId)
                            ?: throw IllegalArgumentException(
                                "Could not find channel id ${programData.channel_id}"
                            )
                        // The channel's own channelId is used rather than the program id, so the
                        // URL points at the live channel and not the program.
                        return Uri.parse(
                            AppConfig.buildPlaybackUrl(MEDIA_TYPE.LIVE, epgChannel.channelId, -1, false)
                        )
                    } else if (
                        (content.isCatchupAvailable || content.isStartoverAvailable) &&
                        content.startTime <= nowUtc
                    ) {
                        // Catchup / start-over — no media_type param; positioned by seek time
                        return Uri.parse(
                            AppConfig.buildPlaybackUrl(null, content.id, startPosition, true)
                        )
                    }
                }
                // Series can never be played directly, so they fail fast with their own message
                // instead of reaching the generic throw.
                ContentData.Type.SERIES -> throw IllegalArgumentException(
                    "UNSUPPORTED. Cannot play a Series"
                )
                // A channel item always yields a live URL at position -1, without any location or
                // entitlement check here.
                ContentData.Type.CHANNEL -> {
                    val epgChannel = content.epgChannel
                    return Uri.parse(
                        AppConfig.buildPlaybackUrl(
                            MEDIA_TYPE.LIVE,
                            epgChannel.channelId,
                            -1,
                            false
                        )
                    )
                }
                // A recording resumes at startPosition, using the recording media type with the
                // content id.
                ContentData.Type.INDIVIDUAL_RECORDING -> {
                    return Uri.parse(
                        AppConfig.buildPlaybackUrl(
                            MEDIA_TYPE.RECORDING,
                            content.id,
                            startPosition,
                            false
                        )
                    )
                }
                else -> Unit
            }
        }
        // Reached when a program is neither an unloaded live item nor an already started catchup
        // or start-over item (for example, catchup available but startTime still in the future),
        // or the type is unhandled.
        throw IllegalArgumentException("Playback URI creation failed for content: $content")
    }


    /**
     * Preset rules, written as (inHome, recordings); canPlayInCurrentLocation uses IN_HOME_VOD and
     * OUT_OF_HOME_RECORDINGS, so both presets it uses allow recordings.
     */
    @JvmField
    val OUT_OF_HOME_RECORDINGS = PlaybackRule(false, true)
    @JvmField
    val OUT_OF_HOME_NO_RECORDINGS = PlaybackRule(false, false)
    @JvmField
    val IN_HOME_NO_RECORDINGS = PlaybackRule(true, false)
    @JvmField
    val IN_HOME_VOD = PlaybackRule(true, true)


    /**
     * Can any of the content be played in the current location?
     */
    @JvmStatic
    fun canPlayInCurrentLocation(content: ContentData?): Boolean {
        // Location is read at call time, so the same item can flip between true and false as
        // in-home status changes. Null content reaches canPlayByType and returns false.
        return if (isUserInHome2()) {
            IN_HOME_VOD.canPlayItem(content)
        } else {
            OUT_OF_HOME_RECORDINGS.canPlayItem(content)
        }
    }

    /**
     * Can any of the content be played in the current location?
     */
    @Deprecated("Use canPlayContent in PlaybackAccess")
    @JvmStatic
    fun canPlayLegacy(content: ContentData?): Boolean {
        // Channels and all other unhandled types return true; a program returns only its isLive
        // flag. The VOD branch passes inHome=true, so the config is never read and VOD is always
        // allowed.
        if (content == null) return false

        val dependencyComponent = AppManager.dependencies as DependencyComponent
        val userManager = dependencyComponent.profileManager
        val type = content.type
        return when {
            type == ContentData.Type.CHANNEL -> {
                FeatureFlags2.LocationFlags.checkLocationOverride()
                true
            }
            type == ContentData.Type.PROGRAM -> {
                val channelId = content.channelId
                val channel =
                    if (StringUtils.isNotEmpty(channelId)) {
                        AppManager.sessionHelper.epgService
                            .getChannel(channelId)
                    } else {
                        null
                    }

                FeatureFlags2.LocationFlags.checkLocationOverride()
                content.isLive
            }
            type == ContentData.Type.VOD -> isVodAllowedOutOfHome(true)
            else -> true
        }
    }

    /**
     * Does this item contain ANY linear media
     */
    @JvmStatic
    fun containsPlayableProgram(content: ContentData?): Boolean {
        // Null or unavailable content is rejected before any recursion into children.
        if (content == null || !content.isAvailable) return false
        // refTypeName is matched case-sensitively here, unlike the ignoreCase comparisons inside
        // PlaybackRule.
        return when (content.refTypeName) {
            "program" -> isProgramPlayableOutOfHome(content.program)
            "shared_ref" -> {
                // Children are copied before iterating, and the loop returns on the first child
                // that contains a playable program, checked recursively.
                for (item in ArrayList(content.getChildren())) {
                    if (containsPlayableProgram(item)) return true
                }
                false
            }
            else -> false
        }
    }

    /**
     * Is the channel available to play in the current location?
     */
    @JvmStatic
    fun isChannelPlayable(channel: EpgChannel?): Boolean {
        // A missing channel can never be played.
        if (channel == null) {
            return false
        }
        val dependencyComponent = AppManager.dependencies as DependencyComponent
        val userManager = dependencyComponent.profileManager
        FeatureFlags2.LocationFlags.checkLocationOverride()
        // In home, any channel passes; out of home, only channels with outOfHomeEnabled set.
        return isUserInHome2() || channel.outOfHomeEnabled
    }


    /**
     * Can the content be played in the current location?
     */
    @JvmStatic
    fun canPlayContent(content: ContentData?): Boolean {
        // This is the location-strict check used for out-of-home decisions; unlike canPlayLegacy,
        // unhandled types return false.
        if (content == null) return false
        val type = content.type
        return when {
            type == ContentData.Type.CHANNEL -> {
                isChannelPlayable(content.epgChannel)
            }

            type == ContentData.Type.PROGRAM -> {
                // An empty channelId gives a null channel, so isChannelPlayable returns false and
                // the program is rejected.
                val progChannelId = content.channelId
                val progChannel =
                    if (StringUtils.isNotEmpty(progChannelId))
                        AppManager.sessionHelper.epgService.getChannel(progChannelId)
                    else null
                isChannelPlayable(progChannel) && content.isLive
            }
            type == ContentData.Type.INDIVIDUAL_RECORDING -> {
                // For hidden recordings the early return skips the recordings config flag
                // entirely; only the channel's outOfHomeEnabled counts, even when the user is in
                // home.
                if (content.hidden) {
                    // For hidden content the channel is taken from the recording itself.
                    val channelId = content.recording.channel_id
                    val channel = if (StringUtils.isNotEmpty(channelId)) AppManager.sessionHelper
                        .epgService.getChannel(channelId) else null
                    return channel != null && channel.outOfHomeEnabled
                }

                val recording = content.recording
                val program = content.program
                // When the override flag is set, requireResource runs before the config value is
                // read.
                if (FeatureFlags2.RecordingFlags.isRecordingOohOverridden()) {
                    FeatureFlags2.requireResource(R.string.pref_enable_play_recordings_ooh)
                }
                val canPlayRecordings = CoreServices.getClientConfig().getBoolean("enable_play_recordings_ooh")

                // With out-of-home recordings enabled, a recording that has a program uses the
                // program NDVR rules; otherwise it uses the channel rules, which pass when the
                // channel is unknown.
                if (canPlayRecordings) {
                    if (program != null) {
                        isProgramPlayableOutOfHome(program)
                    } else {
                        isChannelNdvrAllowed(recording.channel_id)
                    }
                } else false
            }

            // inHome=false is passed regardless of actual location, so VOD here always depends on
            // enable_play_vod_ooh.
            type == ContentData.Type.VOD -> isVodAllowedOutOfHome(false)
            else -> false
        }
    }

    /**
     * Is the channel restricted based on the current stream location and region settings
     *
     * @param location         DMA or RSN location for the stream request
     * @param currentRegion    GEO region derived from DMA location
     *
     * @return True if the content is restricted in the current location
     */
    @JvmStatic
    fun isChannelRestricted(
        channel: EpgChannel,
        location: String?,
        currentRegion: String?,
    ): Boolean {
        // A null or invalid region list becomes empty, and an empty list counts as restricted.
        var regions = channel.regions
        if (!StringUtils.isValidList(regions)) {
            regions = emptyList()
        }
        val isRestricted = StringUtils.isEmptyCollection(regions)
        if (isRestricted) {
            return true
        }
        // Unrestricted only if currentRegion is listed and, for RSN channels, location is listed
        // too. Example: regions [A, B], currentRegion A, RSN required, location C gives
        // restricted.
        return !(regions.contains(currentRegion) &&
            (!channel.requiresRsnRegion() || regions.contains(location)))
    }

    /**
     * Can this program be played back out of home.
     *
     * The program must have a recording or be recordable, and NDVR playback
     * must be enabled for the program or, without a program setting, for its channel.
     */
    @JvmStatic
    fun isProgramPlayableOutOfHome(programData: ProgramData): Boolean {
        val program = programData
        val programId = program.id
        // A program with no recording that also cannot be recorded is rejected before the NDVR
        // attribute is consulted.
        if (RecordingUtils.getRecordingForProgram(programId) == null &&
            !RecordingUtils.canRecordProgram(program)
        ) {
            // program doesn't have a recording and also cant be recorded based on setup
            return false
        }
        val channelId = program.channel_id
        val ndvrAttribute =
            ContentDataUtils.getMetaDataValue(
                "em_out_of_home_ndvr_playback_ssmi",
                program.extended_metadata_attribute
            )
        // A program-level attribute overrides the channel: "Enabled" in any case gives true, and
        // any other present value, such as "disabled", gives false.
        if (ndvrAttribute != null) {
            return "enabled".equals(ndvrAttribute, ignoreCase = true)
        }
        // With no program-level attribute, the decision falls to the channel's attribute.
        return isChannelNdvrAllowed(channelId)
    }

    /**
     * Verifies if the channel supports NDVR out of home
     *
     * @param channelId the id of the channel
     * @return true if playable
     */
    @JvmStatic
    fun isChannelNdvrAllowed(channelId: String?): Boolean {
        // An unknown channel or a missing attribute both allow playback; only a present attribute
        // that is not "enabled" denies it.
        val channel = AppManager.sessionHelper.epgService.getChannel(channelId)
        if (channel != null) {
            val channelNdvr = ContentDataUtils.getMetaDataValue(
                "em_out_of_home_ndvr_playback_ssmi",
                channel.channelData.extended_metadata_attribute
            )
            if (channelNdvr != null && !"enabled".equals(
                    channelNdvr,
                    ignoreCase = true
                )
            ) {
                return false
            }
        }
        return true
    }

    /**
     * Is VOD allowed based on user location (inHome) as well as
     * system preferences.
     *
     * @return true if allowed
     */
    @JvmStatic
    fun isVodAllowedOutOfHome(inHome: Boolean): Boolean {
        // In home, VOD is always allowed and the config is not read.
        if (!inHome) {
            if (FeatureFlags2.RecordingFlags.isVodOohOverridden()) {
                FeatureFlags2.requireResource(R.string.pref_enable_play_vod_ooh)
            }
            val allowed: Boolean = CoreServices.getClientConfig().getBoolean("enable_play_vod_ooh")

            if (!allowed) return false
        }
        return true
    }

    /**
     * Combines the live in-home status with the VOD out-of-home config check.
     */
    @JvmStatic
    fun isVodAllowedForUser(): Boolean {
        return isVodAllowedOutOfHome(isUserInHome2())
    }

    //--------------------------------------------------------------------------
    //  Playback Rules
    //--------------------------------------------------------------------------

    @JvmStatic
    fun isUserInHome2(): Boolean {
        // Not cached: every caller gets the profileManager's current value.
        val dependencyComponent = AppManager.dependencies as DependencyComponent
        val userManager = dependencyComponent.profileManager
        return userManager.isUserInHome
    }

    /**
     * inHome decides whether out-of-home checks run; recordings lets programs pass through an
     * existing recording and adds shared-ref recordings to the candidates.
     */
    class PlaybackRule(
        @JvmField val inHome: Boolean,
        @JvmField val recordings: Boolean,
    ) {
        /** [canPlayItem] under the name the playback resolver asks. */
        fun isAllowed(contentItem: ContentData?): Boolean = canPlayItem(contentItem)

        /**
         * Has ANY playable content been found in Shared Ref item
         */
        fun canPlayItem(contentItem: ContentData?): Boolean {
            // A null item has a null refTypeName, fails the comparison, and reaches canPlayByType,
            // which returns false.
            return if ("shared_ref".equals(
                    contentItem?.refTypeName,
                    ignoreCase = true
                )
            ) {
                hasPlayableSharedRef(contentItem, matchAllContent = false)
            } else {
                canPlayByType(contentItem)
            }
        }

        /**
         * Same dispatch as canPlayItem, but shared-ref children must also pass
         * ContentAccessChecker, and plain items must pass it after the type check.
         */
        fun isPlayableStrict(content: ContentData?): Boolean {
            return if ("shared_ref".equals(
                    content?.refTypeName,
                    ignoreCase = true
                )
            ) {
                hasPlayableSharedRef(content, matchAllContent = true)
            } else {
                canPlayByType(content) && ContentAccessChecker.isAccessible(content)
            }
        }

        fun hasPlayableSharedRef(content: ContentData?, matchAllContent: Boolean): Boolean {
            // Dispatch is on type rather than refTypeName, so a null item throws from !!, and an
            // item whose refTypeName is shared_ref but whose type differs throws
            // IllegalArgumentException.
            when (content!!.type) {
                // True when at least one shared item survives filtering.
                ContentData.Type.SHARED_REF -> return StringUtils.isNotEmptyCollection(
                    getSharedRefItems(
                        content,
                        matchAllContent
                    )
                )
                else -> {
                    // Shared ref search hits
                    if (content.type.ordinal == 9) {
                        throw IllegalArgumentException("NOT IMPLEMENTED. Shared Ref Search hits are not properly supported.")
                    }
                    throw IllegalArgumentException("Content is not of ref_type = shared_ref")
                }
            }
        }

        /**
         * @param matchAllContent TRUE if all content of shared ref must be playable in order to return a result.
         * @return All shared ref content that can be played with the current playback rule.
         */
        fun getSharedRefItems(
            content: ContentData?,
            matchAllContent: Boolean,
        ): List<ContentData> {
            // Null or non-SHARED_REF content fails require with IllegalArgumentException.
            require(!(content == null || content.type != ContentData.Type.SHARED_REF)) { "Content is not of type SHARED_REF." + content }
            // A copy is used so that appending recordings never changes the content's own
            // children.
            val sharedItems: MutableList<ContentData> = ArrayList(content.getChildren())
            if (recordings) {
                val sharedRefID = content.sharedRefId
                // An empty sharedRefId skips the storage lookup and yields no recording ids.
                val recordingIDs =
                    if (StringUtils.isEmpty(sharedRefID)) emptyList() else RecordingManager.recordingStorage
                        .findRecordings(sharedRefID, null).map { it.id }
                val recordingItems = if (StringUtils.isEmptyCollection(recordingIDs)) {
                    emptyList()
                } else {
                    val recordingsList = LinkedList<ContentData>()
                    for (recordingID in recordingIDs) {
                        // Each id is fetched again; ids with no recording, or whose recording is
                        // not recorded or ongoing, are skipped, and the rest are wrapped as
                        // ContentData.
                        val recording = RecordingManager.getRecordingById(recordingID)
                        if (recording != null) {
                            if (RecordingUtils.isRecordedOrOngoing(recording)) {
                                val recordingContentData =
                                    ContentDataFactory.fromRecording(recording)
                                recordingsList.add(recordingContentData)
                            }
                        }
                    }
                    recordingsList
                }

                sharedItems.addAll(recordingItems)
            }
            return if (StringUtils.isEmptyCollection(sharedItems)) {
                emptyList()
            } else {
                val filteredContent: MutableList<ContentData> = ArrayList()
                for (item in sharedItems) {
                    // Filters run in order: DMA eligibility, accessibility (only when
                    // matchAllContent), BTE2 provider, linear media, then acceptance by
                    // refTypeName; items of any other refTypeName are dropped.
                    val manager = (AppManager.dependencies as DependencyComponent).epgDmaManager
                    if (!EpgDmaManager.isEligible(manager, item)) {
                        continue
                    }
                    if (matchAllContent && !ContentAccessChecker.isAccessible(item)) {
                        continue
                    }
                    if (OttHelper.isBte2Provider(item.refType)) {
                        continue
                    }
                    if (OttHelper.hasLinearMedia(item)) {
                        // Assets with linear media are filtered out.
                        continue
                    }
                    if ("program".equals(item.refTypeName, ignoreCase = true)) {
                        // A program that fails isProgramPlayable matches none of the later
                        // refTypeName tests, so it is dropped.
                        if (isProgramPlayable(item)) {
                            filteredContent.add(item)
                            continue
                        }
                    }
                    if ("recording".equals(
                            item.refTypeName,
                            ignoreCase = true
                        )
                    ) {
                        // The item's program may be null; isRecordingPlayable then falls back to
                        // the channel NDVR check out of home.
                        if (isRecordingPlayable(item.recording, item.program)) {
                            filteredContent.add(item)
                            continue
                        }
                    }
                    if ("vod".equals(item.refTypeName, ignoreCase = true)) {
                        // VOD items reuse the rule's VOD check, which reads the config only when
                        // the rule is out of home.
                        if (canPlayByType(item)) {
                            filteredContent.add(item)
                        }
                    }
                }
                filteredContent
            }
        }

        /**
         * Does the program have an existing recording that can be played?
         */
        fun findRecordingForProgram(program: ProgramData): Recording? {
            // A recording counts only if it exists, is recorded or ongoing, and passes this rule's
            // location checks.
            val recording = RecordingUtils.getRecordingForProgram(program.id)
            return if (recording != null && RecordingUtils.isRecordedOrOngoing(recording) &&
                isRecordingPlayable(recording, program)
            ) {
                recording
            } else null
        }

        fun canPlayByType(contentItem: ContentData?): Boolean {
            if (contentItem == null) return false
            // refTypeName is matched case-sensitively; a channel with no epgChannel is false, and
            // channel checks use live in-home status rather than this rule's inHome.
            return when (contentItem.refTypeName) {
                "channel" -> contentItem.epgChannel?.let { channel ->
                    isChannelPlayable(channel)
                } ?: false
                "program" -> {
                    // With recordings, a program passes if it has program data or a tile and is
                    // either playable now or has a playable recording; the recording path needs
                    // non-null program data.
                    val canPlayProgram = if (recordings) {
                        val program = contentItem.program
                        val hasPlayableProgram =
                            (program != null || contentItem.tile != null) &&
                                (isProgramPlayable(contentItem) || (program != null && findRecordingForProgram(program) != null))
                        hasPlayableProgram
                    } else {
                        isProgramPlayable(contentItem)
                    }
                    // If we can play the program, check if it's a BTE2 asset.
                    canPlayProgram && !OttHelper.isBte2Provider(contentItem.refType)
                }
                "recording" -> {
                    // The recording is looked up by the item id, and an unknown id gives false.
                    val recording = RecordingManager.getRecordingById(contentItem.id)
                    recording != null && isRecordingPlayable(recording, contentItem.program)
                }
                "vod" -> {
                    // If the VOD is available and we can play it, check if it's a BTE2 asset.
                    isVodAllowedOutOfHome(inHome) && !OttHelper.isBte2Provider(contentItem.refType)
                }
                else -> when (contentItem.type) {
                    // Container types always pass, because they hold no media of their own.
                    ContentData.Type.CHANNEL_LIST,
                    ContentData.Type.RELATED_CONTENT,
                    ContentData.Type.STANDARD_RELATED_CONTENT,
                    ContentData.Type.RELATED_CHANNELS,
                        -> true
                    else -> false
                }
            }
        }

        fun isProgramPlayable(contentItem: ContentData): Boolean {
            // Out of home this defers to canPlayContent; for a PROGRAM-type item that requires
            // isLive, so a catchup-only program fails there.
            return if (contentItem.isLive || contentItem.isCatchupPlayable) {
                if (inHome) {
                    true
                } else {
                    canPlayContent(contentItem)
                }
            } else {
                false
            }
        }

        fun isRecordingPlayable(recording: Recording, program: ProgramData?): Boolean {
            // Out of home, the recordings config must be enabled and the program or channel NDVR
            // check must pass; in home, all of that is skipped.
            if (!inHome) {
                if (FeatureFlags2.RecordingFlags.isRecordingOohOverridden()) {
                    FeatureFlags2.requireResource(R.string.pref_enable_play_recordings_ooh)
                }
                val recordingsOohEnabled = CoreServices.getClientConfig().getBoolean("enable_play_recordings_ooh")
                if (recordingsOohEnabled) {
                    if (program != null) {
                        if (!isProgramPlayableOutOfHome(program)) {
                            return false
                        }
                    } else {
                        if (!isChannelNdvrAllowed(recording.channel_id)) {
                            return false
                        }
                    }
                } else {
                    return false
                }
            }
            // The final gate in every path that gets here: only recorded or ongoing recordings can
            // be played.
            return RecordingUtils.isRecordedOrOngoing(recording)
        }
    }
}
