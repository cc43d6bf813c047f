/*
 * Gathers stateless helpers that the client calls from many places. There are feature and
 * capability checks that read the client config, server capabilities and debug flags, plus
 * builders for recents entries, query strings and search requests. It also keeps the last viewed
 * channel for the active profile and works out playback resume positions and durations. Most
 * checks cast AppManager.dependencies to DependencyComponent on every call, so they work only once
 * that graph exists. Resume data goes from the session helper's data store through
 * getResumePosition into getPlaybackPositionAndDuration, and createRecentsItem sets its completed
 * flag through isNearlyComplete.
 */
package com.symerex.client.connect.core.util

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.view.View
import android.view.inputmethod.InputMethodManager
import alert.ErrorAlert
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataUtils
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.lifecycle.SessionManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.media.session.MediaSessionFactory
import com.symerex.client.connect.core.log.event.payload.ScreenViewInfo
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.login.MobiAuthErrorAlertGenerator
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.media.constants.MediaConstants.MEDIA_TYPE
import com.symerex.client.connect.core.ott.OttHelper
import com.symerex.client.connect.core.profile.LocalProfileData
import com.symerex.client.connect.core.profile.LocalProfileDataManager
import com.symerex.client.connect.core.profile.LocalProfiles
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.connect.core.util.metadata.MetadataTemplate
import com.symerex.client.crashlytics.Crashlytics
import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.data.RecentsListItem
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.SearchDetailsResponse
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import com.symerex.client.vending.VendingManager
import app.di.DependencyComponent
import strings.DictionaryHolder
import app.flags.FeatureFlags2 as DebugFlags
import playback.PlaybackSession
import app.personalization.RecentItem
import rx.Observable
import rx.Scheduler
import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object ContentUtils {
    /** Shared-ref details use the extended (v5.2) request while the client config turns it on. */
    @JvmStatic
    fun useExtendedSharedRefRequest(): Boolean = CoreServices.getClientConfig().getBoolean("extended_shared_ref_request")

    /** A recents entry for the content, at the given playback position (the stream position it was left at). */
    @JvmStatic
    fun toRecentsItem(data: ContentData, position: Long): com.symerex.client.rest.data.RecentsListItem =
        com.symerex.client.connect.core.RecentsHelper.createRecentsItem(data, null).also {
            // The position is written after the helper builds the entry. The field holds text, so
            // a position of 90000 is stored as "90000".
            it.current_stream_position = position.toString()
        }

    /** The content display mode the mobile tabs read when they close (0: the default mode). */
    @JvmField
    var mode: Int = 0

    /**
     * A zero sentinel. In getPlaybackPositionAndDuration it means "no duration", and as an
     * expiry_time it means the recording never expires.
     */
    const val NONE = 0

    /**
     * Returns true only when parental controls are on for the profile and the split block list
     * contains the content's rating exactly. If controls are off, the list is empty or the rating
     * is not in it, the result is false. Example: if the split list holds "R" and the rating
     * formats to "R", the result is true; "PG" gives false.
     */
    @JvmStatic
    fun isBlockedByParentalRating(
        clientConfig: ClientConfig,
        pcdCtData: ContentData?,
        manager: ProfileManager,
    ): Boolean {
        // The rating is rendered through the metadata template, so the comparison uses the
        // formatted text. It is computed even when parental controls are off.
        val rating = MetadataTemplate.formatMetadata(pcdCtData, "{parental_guidance_rating}")
        var parentalBlocked = false
        if (manager.isParentalControlsEnabled()) {
            val blockListStr = clientConfig.getString("blocked_child_protection_ratings")
            if (StringUtils.isNotEmpty(blockListStr)) {
                val blockedList =
                    StringUtils.splitToList(blockListStr)
                // List contains is an exact, case-sensitive match of whole entries.
                parentalBlocked = blockedList.contains(rating)
            }
        }
        return parentalBlocked
    }

    /** Disaster recovery is on: the same state as isAuthSessionActive. */
    @JvmStatic
    fun isDisasterRecoveryActive(): Boolean = isAuthSessionActive()

    /**
     * Reads the disaster recovery manager's recovering state. isDisasterRecoveryActive delegates
     * here, so both methods return the same value.
     */
    @JvmStatic
    fun isAuthSessionActive(): Boolean {
        return (AppManager.dependencies as DependencyComponent).disasterRecoveryManager.isRecovering
    }

    /**
     * A missing or unparsable server_capabilities entry counts as no support. The result is true
     * only when the typed object exists and its enhanced_recommendations_support flag is set.
     */
    @JvmStatic
    fun supportsEnhancedRecommendations(): Boolean {
        val serverCapabilities =
            CoreServices.getClientConfig().getTyped(
                ServerCapabilities::class.java,
                "server_capabilities",
            )
        return serverCapabilities != null && serverCapabilities.enhanced_recommendations_support
    }

    /**
     * Returns true only when the feature flag is on, the in-home check does not block, and at
     * least one configured offer id is purchased. The in-home check runs only when both the flag
     * and the config switch are on, so out-of-home users are refused only where the operator
     * turned that check on.
     */
    @JvmStatic
    fun hasExternalLocalChannels(config: ClientConfig): Boolean {
        DebugFlags.requireResource(R.string.pref_allow_external_local_channels)
        val externalLocalChannelsEnabled = FeatureFlags.enableExternalLocalChannels
        if (externalLocalChannelsEnabled && config.getBoolean("enable_in_home_check_for_external_local_channels") && isUserOutOfHome()) {
            return false
        }
        if (externalLocalChannelsEnabled) {
            val offerIDs =
                config.getJSONArray("external_local_channels_offer_ids")
            var isPurchased = false
            // Stops at the first purchased offer. An empty array leaves the result false, and
            // offers the vending manager cannot find are skipped.
            for (x in 0 until offerIDs.length()) {
                val skuId = offerIDs.optString(x)
                val item = VendingManager.getInstance().getOffer(skuId)
                if (item != null && item.isPurchased()) {
                    isPurchased = true
                    break
                }
            }
            return isPurchased
        }
        return false
    }

    /**
     * Needs a TV device, the config switch and a profile that is not in lite UX mode. The && chain
     * short-circuits, so non-TV devices never read the config.
     */
    @JvmStatic
    fun isFavoritesModeSupported(): Boolean {
        return AppManager.isTvDevice &&
            (AppManager.dependencies as DependencyComponent).clientConfig.getBoolean("favorites_mode_supported") &&
            !(AppManager.dependencies as DependencyComponent).profileManager.isLiteUXMode()
    }

    /**
     * On TV devices the debug auto-login flag takes priority over the config value. Non-TV devices
     * always get false, whatever either setting says.
     */
    @JvmStatic
    fun isAutologinEnabled(): Boolean {
        if (AppManager.isTvDevice) {
            if (DebugFlags.AutoLoginFlags.isAutoLoginEnabled()) {
                return true
            }
            return (AppManager.dependencies as DependencyComponent)
                .clientConfig
                .getBoolean("autologin_enabled")
        }
        return false
    }

    /**
     * Is a recording or VOD title assumed 'watched'.
     *
     * @param durationMs - Full duration of the title.
     * @param positionMs - Bookmarked position in title.
     */
    @JvmStatic
    fun isNearlyComplete(
        durationMs: Long,
        positionMs: Long,
    ): Boolean {
        // The threshold is 95% of the duration. For a 3,600,000 ms title the cutoff is 3,420,000
        // ms, so a bookmark at 3,420,000 counts as watched and one at 3,419,999 does not. A zero
        // duration makes any non-negative position count as complete.
        val NORMALIZED_COMPLETION_THRESHOLD = 0.95
        return positionMs >= durationMs * NORMALIZED_COMPLETION_THRESHOLD
    }

    /**
     * Only the config key decides the result. The debug flag branch only runs the resource
     * requirement and never changes the return value.
     */
    @JvmStatic
    fun usePcdHomeScreen(): Boolean {
        if (DebugFlags.PcdFlags.isScreenOverridesEnabled()) {
            DebugFlags.requireResource(R.string.pref_pcd_home_screen_overrides_enable)
        }
        return (AppManager.dependencies as DependencyComponent)
            .clientConfig
            .getBoolean("use_pcd_screen_api")
    }

    /**
     * The client config key of a PCD screen, named like the ones the carousels read by source:
     * "comedy" gives "pcd_comedy_screen"; an empty screen name gives "" (no screen).
     */
    @JvmStatic
    fun toScreenKey(contentTypeScreen: String): String =
        if (StringUtils.isEmpty(contentTypeScreen)) "" else "pcd_" + contentTypeScreen.lowercase() + "_screen"

    /**
     * Returns true only for a non-empty map whose ref_types value is non-empty and contains
     * "channel" as a substring, so "movie,channel" matches. The !! is reached only after the
     * not-empty check has passed.
     */
    @JvmStatic
    fun isChannelSearch(queryParams: Map<String, String>): Boolean {
        return StringUtils.hasEntries(queryParams) &&
            StringUtils.isNotEmpty(queryParams["ref_types"]) &&
            queryParams["ref_types"]!!.contains("channel")
    }

    @JvmStatic
    fun isRetaReportingEnabled(): Boolean {
        return (AppManager.dependencies as DependencyComponent)
            .clientConfig
            .getBoolean("reta_reporting_enabled")
    }

    /** A related-to-recents row applies its query text only while this is on. */
    @JvmStatic
    fun isQuerySearchEnabled(): Boolean = CoreServices.getClientConfig().getBoolean("query_search_enabled")

    /** Shared-ref searches use the v2 grouping call while this is on, else the v1 call. */
    @JvmStatic
    fun isSharedGroupingV2Enabled(): Boolean = CoreServices.getClientConfig().getBoolean("shared_grouping_v2_enabled")

    /** Series lists are limited to the day window (with "hide_upcoming_shows") while this is on. */
    @JvmStatic
    fun isSeriesFilterEnabled(): Boolean = CoreServices.getClientConfig().getBoolean("series_filter_enabled")

    /** Tiles show no watch progress while this is on. */
    @JvmStatic
    fun isProgressDisabled(): Boolean = CoreServices.getClientConfig().getBoolean("disable_watch_progress")

    /**
     * The content the analytics last tracked as played, while a playback session is open (a stopped play's content is
     * no longer current); null when none ("NA").
     */
    @JvmStatic
    fun getCurrentContentId(): String? =
        EventLogger.getInstance().contentInfo.ContentID?.takeUnless { it == "NA" || MediaSessionFactory.sessions.isEmpty() }

    /** A white-label operator shows its own branding image on the TV main menu. */
    @JvmStatic
    fun hasOperatorBranding(): Boolean = isChameleonOperator()

    /** Out of home with recordings playable there: the TV start shows the recordings, not live TV. */
    @JvmStatic
    fun isRecordingsOnly(): Boolean =
        isUserOutOfHome() && CoreServices.getClientConfig().getBoolean("enable_play_recordings_ooh")

    /** Silent playback retries are off when the operator's config restricts them. */
    @JvmStatic
    fun isRetryRestricted(): Boolean = CoreServices.getClientConfig().getBoolean("restrict_silent_playback_retry")

    /** Whether parental-rating blocking is on for the active profile (the guide's key handling reads it). */
    @JvmStatic
    fun isBlockedByParentalRating(): Boolean =
        (AppManager.dependencies as DependencyComponent).profileManager.isParentalControlsEnabled()

    @JvmStatic
    fun isScheduledRecordingApiEnabled(): Boolean {
        DebugFlags.requireResource(R.string.pref_scheduled_recording_api_overrides_enabled)
        return CoreServices.getClientConfig()
            .getBoolean("enable_scheduled_recording_api_support")
    }

    @JvmStatic
    fun supportsSinglePassAuth(config: ClientConfig): Boolean {
        DebugFlags.requireResource(R.string.pref_single_pass_auth_overrides_enabled)
        return config.getBoolean("support_single_pass_auth")
    }

    /**
     * Returns true as soon as the server capability says the filter is supported. The debug
     * resource requirement runs only on the false path.
     */
    @JvmStatic
    fun supportsTimezoneFilter(): Boolean {
        val serverCapabilities =
            CoreServices.getClientConfig().getTyped(
                ServerCapabilities::class.java,
                "server_capabilities",
            )
        if (serverCapabilities != null && serverCapabilities.timezone_filter_support) {
            return true
        }
        DebugFlags.requireResource(R.string.pref_config_timezone_param_value)
        return false
    }

    /**
     * Inverts the profile manager's in-home flag and logs the result on every call. Callers such
     * as hasExternalLocalChannels, isRecordingsOnly and buildQueryParams each add a debug line.
     */
    @JvmStatic
    fun isUserOutOfHome(): Boolean {
        val userOOH = !(AppManager.dependencies as DependencyComponent).profileManager.isUserInHome
        EventLogger.getInstance().logDebug("f", "User out of home: {}", userOOH)
        return userOOH
    }

    /**
     * Takes a snapshot of startup, login, token, profile, screen and session state and appends it
     * to the reason as "\nkey : value" lines. The message is logged as an error and then recorded
     * as an IllegalStateException that is created but not thrown, so the caller carries on.
     */
    @JvmStatic
    fun reportIllegalState(reason: String) {
        val dependencies = AppManager.dependencies as DependencyComponent
        val loginController = dependencies.loginController
        val appStatus: LoginStatus = loginController.loginStatus
        val appLifecycle: AppLifecycle = AppManager.appLifecycle
        val tokenValid: Boolean = loginController.authController.isTokenValid()
        // A null profile id appears as the text "null" in the report, because formatKeyValue uses
        // a string template.
        val profileId: String? = dependencies.profileManager.activeProfileId
        val screenViewInfo: ScreenViewInfo = EventLogger.getInstance().screenViewInfo
        val currentSessionSaveTime: String = SessionManager.getInstance().sessionStartTime.toString()
        val currentSessionId: String = SessionManager.getInstance().sessionId.toString()
        val sb: StringBuilder = StringBuilder("")
        sb.append(formatKeyValue("Startup sequence state", appLifecycle.startupSequence.state.name))
        sb.append(formatKeyValue("Current app status", appStatus.name))
        sb.append(formatKeyValue("Valid access token?", tokenValid.toString()))
        sb.append(formatKeyValue("Active profile ID", profileId))
        sb.append(formatKeyValue("Previous screen", screenViewInfo.PreviousScreenName))
        sb.append(formatKeyValue("Current screen", screenViewInfo.VisibleScreen))
        sb.append(formatKeyValue("Current Session Save Time", currentSessionSaveTime))
        sb.append(formatKeyValue("Current Session ID", currentSessionId))
        val msg = reason + sb.toString()
        EventLogger.getInstance().logError("f", msg)
        // Report an exception w/the state set forth.
        Crashlytics.recordException(IllegalStateException(msg))
    }

    /**
     * Stores the channel as the active profile's last channel in local profile data. On a real
     * change it moves the old last channel into previous_channel_id, which keeps a one-step
     * history.
     */
    @JvmStatic
    fun saveLastViewedChannel(channel: EpgChannel) {
        var previousChannelId: String?
        var profileId: String? =
            (AppManager.dependencies as DependencyComponent).profileManager.activeProfileId
        // Returns without saving or logging when there is no active profile id.
        if (StringUtils.isEmpty(profileId)) return // Bail when we can't get a profile.
        val profileManager =
            LocalProfileDataManager(
                (AppManager.dependencies as DependencyComponent).preferencesManager,
            )
        // If local data has no entry for this profile, nothing is stored, but the debug log below
        // still runs.
        val activeProfile = profileManager.getProfile(profileId)
        if (activeProfile != null) {
            previousChannelId = activeProfile.last_channel_id

            // Don't overwrite what we are trying to save upon re-enter.
            val nextChannelId = channel.channelId
            val isValidPrevious =
                StringUtils.isNotEmpty(previousChannelId)
            val isSameAsPrevious =
                activeProfile.last_channel_id == nextChannelId
            val previousIsNotResolved =
                activeProfile.last_channel_id == activeProfile.previous_channel_id
            // Example: last=5, previous=3, new=7 gives previous=5 and last=7. Re-entering 7 keeps
            // previous=5 because last already equals the new id. When last and previous are
            // already equal, previous is left as it is and only last moves.
            if (isValidPrevious && !isSameAsPrevious && !previousIsNotResolved) {
                activeProfile.previous_channel_id = previousChannelId
            }
            activeProfile.last_channel_id = nextChannelId
            profileManager.updateProfile(activeProfile)
            profileManager.saveProfiles()
        }

        // profileId is reused for the account id here, and that value is only used in the log
        // line.
        profileId = (AppManager.dependencies as DependencyComponent).profileManager.getActiveProfileAccountId()
        EventLogger.getInstance().logDebug(
            "f",
            "Stored last viewed (Channel {} - {}) to account id : {}",
            channel.channelNumber,
            channel.channelName,
            profileId,
        )
    }

    /**
     * The intent goes through LocalBroadcastManager, so only receivers registered with that
     * manager in this process get it.
     */
    @JvmStatic
    fun sendCloseAppBroadcast() {
        val closeAppIntent = Intent("com.symerex.mobiconnect.CLOSE_APP")
        LocalBroadcastManager.getInstance(AppManager.getAppContext()).sendBroadcast(closeAppIntent)
    }

    @JvmStatic
    fun supportsV52Api(): Boolean {
        val serverCapabilities =
            CoreServices.getClientConfig().getTyped(
                ServerCapabilities::class.java,
                "server_capabilities",
            )
        return serverCapabilities != null && serverCapabilities.use_v5_2_api
    }

    /**
     * Builds an authentication error alert from the generator's title, message and code, with
     * cancel turned off. The callback may be null.
     */
    @JvmStatic
    fun showAuthErrorAlert(
        errorGenerator: MobiAuthErrorAlertGenerator,
        callback: ErrorAlert.ErrorTypeCallback?,
    ) {
        val errorAlertBuilder =
            ErrorAlert.ErrorAlertBuilder(ErrorType.AUTHENTICATION_ERROR)
        errorAlertBuilder.titleId = errorGenerator.title
        errorAlertBuilder.messageId = errorGenerator.message
        errorAlertBuilder.setCode(errorGenerator.code)
        errorAlertBuilder.disableCancel()
        errorAlertBuilder.errorCallback = callback
        errorAlertBuilder.show()
    }

    /**
     * The config value is read first. The debug resource requirement that follows does not change
     * the returned value.
     */
    @JvmStatic
    fun showUnsubscribedContent(): Boolean {
        val fromServer =
            CoreServices.getClientConfig().getBoolean("show_unsubscribed_content")
        DebugFlags.requireResource(R.string.pref_show_non_subscribed_content)
        return fromServer
    }

    /**
     * Builds a new recents entry from the content: ids, type, formats joined into the category,
     * creation time, duration in seconds and the completed flag. Recordings take their duration
     * from getRecordingDuration, and everything else from ContentDataUtils.getDuration.
     */
    @JvmStatic
    fun createRecentsItem(
        data: ContentData,
        positionMs: Long,
    ): RecentsListItem {
        val recentsItem = RecentsListItem()
        recentsItem.ref_id = data.id
        recentsItem.ref_type = data.refTypeName
        recentsItem.current_stream_position =
            positionMs.toString()
        recentsItem.category = StringUtils.join(data.formats)
        recentsItem.creation_time = TimeUtils.getCurrentTime()
        recentsItem.em_format = data.description
        if (data.recording != null) {
            recentsItem.duration =
                getRecordingDuration(data.recording!!).toString()
        } else {
            recentsItem.duration = ContentDataUtils.getDuration(data).toString()
        }
        // The duration is in seconds and the position in milliseconds, so the duration is scaled
        // by 1000 first. A 1800 s title at 1,710,000 ms is exactly 95% and counts as completed.
        recentsItem.completed =
            isNearlyComplete(
                recentsItem.duration.toLong() * 1000,
                recentsItem.current_stream_position.toLong(),
            )
        // The lineup is the first tag, or "" when there are no tags.
        recentsItem.lineup =
            if (StringUtils.hasItems(data.tags) && !data.tags.isEmpty()) data.tags[0] else ""
        // series_id and shared_ref_id are set only for non-empty values, so empty inputs leave
        // those fields at their defaults.
        if (StringUtils.isNotEmpty(data.name)) {
            recentsItem.series_id = data.name
        }
        if (StringUtils.isNotEmpty(data.sharedRefId)) {
            recentsItem.shared_ref_id = data.sharedRefId
        }
        return recentsItem
    }

    /**
     * Each pair starts with a newline, so appended pairs print one per line. A null value prints
     * as "null".
     */
    @JvmStatic
    fun formatKeyValue(
        key: String,
        value: String?,
    ): String {
        return "\n$key : $value"
    }

    /**
     * Deletes every top-level entry in the app's data directory (the parent of the cache dir)
     * whose name matches none of the keep patterns. The cache directory is one of those entries,
     * so it is removed too unless a pattern keeps it.
     */
    @JvmStatic
    fun deleteUnlistedAppFiles(
        context: Context,
        unlistedStrings: Array<String>,
    ) {
        val cache = context.cacheDir
        val appDir = File(cache.parent)
        if (appDir.exists()) {
            val children = appDir.list()
            if (children == null) {
                // either dir does not exist or is not a directory
                return
            }
            for (fileName in children) {
                // A pattern keeps a file when it equals the name ignoring case, or when it matches
                // the whole name as a regular expression. So "shared_prefs" and "databases.*" both
                // keep entries. Each pattern has to be valid regex syntax.
                if (!unlistedStrings.any { fileName.equals(it, ignoreCase = true) || fileName.matches(Regex(it)) }) {
                    deleteRecursively(File(appDir, fileName))
                    EventLogger.getInstance()
                        .logInfo("f", "**************** File /data/data/APP_PACKAGE/{} DELETED *******************", fileName)
                } else {
                    EventLogger.getInstance().logDebug(
                        "f",
                        "**************** skip file /data/data/APP_PACKAGE/{} from deleted ***************",
                        fileName,
                    )
                }
            }
        }
    }

    /**
     * A linear, case-insensitive scan that stops at the first match. An empty list gives false.
     */
    @JvmStatic
    fun containsIgnoreCase(
        strInput: String,
        items: List<String>,
    ): Boolean {
        for (item in items) {
            if (item.equals(strInput, ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    /**
     * Deletes children depth-first before the directory itself, because File.delete removes only
     * empty directories. It stops at the first child that fails and returns false, leaving the
     * remaining children and the directory in place.
     */
    @JvmStatic
    fun deleteRecursively(file: File): Boolean {
        if (file.isDirectory) {
            val children = file.list() ?: return false // dir does not exist or is not a directory
            for (s in children) {
                val deleted = deleteRecursively(File(file, s))
                // The debug line is written after each child's attempt, including the one that
                // failed.
                EventLogger.getInstance()
                    .logDebug("f", "file deleted:{}", s)
                if (!deleted) {
                    return false
                }
            }
        }
        return file.delete()
    }

    /**
     * Has three outcomes. Null input gives "", an encoding failure gives null after logging, and
     * otherwise the text is form-encoded, so a space becomes "+" and "a&b" becomes "a%26b".
     */
    @JvmStatic
    fun urlEncode(s: String?): String? {
        if (s == null) {
            return ""
        }
        try {
            return URLEncoder.encode(s, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            EventLogger.getInstance().logError(
                "f",
                "Failed to encode param with exception {}",
                e.message,
            )
        }
        return null
    }

    /**
     * Examples: 3725 s gives "1:02:05", 125 s gives "2:05" and 0 gives "0:00". Minutes are
     * zero-padded only when hours are shown.
     */
    @JvmStatic
    fun formatDuration(seconds: Long): String {
        val secs = (seconds % 60).toInt()
        val mins = (seconds / 60).toInt() % 60
        val hrs = (seconds / 3600).toInt()
        return if (hrs > 0) {
            String.format(
                "%d:%02d:%02d",
                hrs,
                mins,
                secs,
            )
        } else {
            String.format("%d:%02d", mins, secs)
        }
    }

    /**
     * Adds filters to the caller's queryParams map in place, then picks one of four search calls.
     * The choice depends on whether a refId is given and whether the PCD shared-grouping v2 format
     * is wanted. Each emitted response goes through SearchResultsPager, built with the same
     * inputs, and the chain subscribes on the given scheduler.
     */
    @JvmStatic
    fun searchDetailsObservable(
        guideApi: GuideAPI,
        response: SearchDetailsResponse?,
        refId: String?,
        queryParams: MutableMap<String, String>,
        scheduler: Scheduler,
        isPcdFormat: Boolean,
    ): Observable<SearchDetailsResponse> {
        val adultGenreFilter =
            FilterManager.getAdultGenreFilter()
        // exclude_genre is added only for a non-empty adult genre filter, and it replaces any
        // value already under that key.
        if (StringUtils.isNotEmpty(adultGenreFilter)) {
            queryParams["exclude_genre"] = adultGenreFilter
        }
        val aggregationsId = OttHelper.getSuperAggregationProviderId()
        if (StringUtils.isNotEmpty(aggregationsId)) {
            if (isChannelSearch(queryParams)) {
                (AppManager.dependencies as DependencyComponent).profileManager
            }
            // lineup is set to the aggregation provider id whenever that id is non-empty, for
            // channel and non-channel searches alike.
            queryParams["lineup"] = aggregationsId
        }
        val bte2ProviderId = OttHelper.getBte2ProviderId()
        // OTT provider ids are added only when ref_types is absent or lacks "channel". A channel
        // search never gets this key from here, and any existing value is left as it is.
        if (StringUtils.isNotEmpty(bte2ProviderId) &&
            (queryParams["ref_types"] == null || !queryParams["ref_types"]!!.contains("channel"))
        ) {
            queryParams["ott_provider_ids"] = OttHelper.getBte2ProviderId()
        }
        // A non-empty refId picks the by-reference overloads. isPcdFormat then picks the shared
        // grouping v2 call over the plain search.
        val searchRequest =
            if (StringUtils.isNotEmpty(refId)) {
                if (isPcdFormat) {
                    guideApi.searchDetailsWithSharedGroupingV2(
                        MobiRestConnector.CACHE_TIME_DEFAULT,
                        refId,
                        queryParams,
                    )
                } else {
                    guideApi.searchDetails(MobiRestConnector.CACHE_TIME_DEFAULT, refId, queryParams)
                }
            } else {
                if (isPcdFormat) {
                    guideApi.searchDetailsWithSharedGroupingV2(
                        MobiRestConnector.CACHE_TIME_DEFAULT,
                        queryParams,
                    )
                } else {
                    guideApi.searchDetails(MobiRestConnector.CACHE_TIME_DEFAULT, queryParams)
                }
            }
        // Support dynamic paging on search results.
        return searchRequest
            .concatMap(SearchResultsPager(
                guideApi,
                response,
                refId,
                queryParams,
                scheduler,
                isPcdFormat,
            )).subscribeOn(scheduler)
    }

    @JvmStatic
    @TargetApi(23)
    fun getColorCompat(
        context: Context,
        color: Int,
    ): Int {
        // From API 23 the color is resolved against the context's theme. Older versions use the
        // getColor overload without a theme.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) context.resources.getColor(
            color,
            context.theme,
        ) else context.resources.getColor(
            color,
        )
    }

    /**
     * Returns the text between the first and second colon of a "config:" phrase. "config:brand:x"
     * gives "brand", "config:" gives "", and phrases without the prefix give "".
     */
    @Suppress("unused")
    @JvmStatic
    fun extractConfigValue(phrase: String): String {
        var value: String? = ""
        if (phrase.startsWith("config:")) {
            val parts = phrase.split(":".toRegex()).toTypedArray()
            if (parts.size > 1) {
                value = parts[1]
            }
        }
        return value!!
    }

    /**
     * Reads versionName from the app's own package info and trims every leading and trailing
     * character up to and including space. A lookup failure is logged and gives "".
     */
    @JvmStatic
    fun getAppVersionName(context: Context): String {
        var appVersion = ""
        try {
            val packageInfo = context.packageManager
                .getPackageInfo(context.packageName, 0)
            appVersion = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            // Shouldn't happen, since this is our own package
            EventLogger.getInstance().logError("f", e.message)
        }
        return appVersion.trim { it <= ' ' }
    }

    /**
     * Starts from the duration in the media controller's metadata. For an ongoing recording it
     * recomputes the duration from the start and end times, scaled by 1000. Example: start 1000
     * and buffered end 1600 give 600, so 600000. If the buffered end is not after the start, the
     * scheduled end is used.
     */
    @JvmStatic
    fun getMediaDurationMs(
        session: PlaybackSession?,
        mediaController: MediaControllerCompat,
    ): Int {
        var duration = mediaController.metadata.getLong(
            MediaMetadataCompat.METADATA_KEY_DURATION,
        ).toInt()
        if (session != null && session.mediaType === MEDIA_TYPE.RECORDING) {
            val masterRecording = session.recording
            if (masterRecording != null &&
                "ongoing".equals(masterRecording.recording_status, ignoreCase = true)
            ) {
                val programData = session.programData
                // When program data is present, its times are used instead of the recording's own
                // start and end.
                val masterStart =
                    if (programData != null) programData.start_time else masterRecording.start_time
                val bufferedRecordingEnd = masterRecording.recording_end_time
                val masterEnd =
                    if (programData != null) programData.end_time else masterRecording.end_time

                // Duration of the ongoing recording, in milliseconds.
                duration = if (bufferedRecordingEnd > masterStart) {
                    (bufferedRecordingEnd - masterStart).toInt() * 1000
                } else {
                    (masterEnd - masterStart).toInt() * 1000
                }
            }
        }
        return duration
    }

    /**
     * Builds the query string with each value form-encoded. The values are the device name, the
     * dictionary language, the fixed platform "android", "ooh" or "ih" from isUserOutOfHome,
     * ismanaged always "false", the profile's UX mode, and the aggregation provider id as lineup.
     */
    @JvmStatic
    fun buildQueryParams(): String {

        val deviceModel: String = AppManager.getDeviceName()
        var queryParams: String
        try {
            queryParams = String.format(
                "device_type=%s&lang=%s&platform=%s&ihstatus=%s&ismanaged=%s&ux-mode=%s&lineup=%s",
                URLEncoder.encode(deviceModel, "UTF-8"),
                URLEncoder.encode(DictionaryHolder().getLanguage(), "UTF-8"),
                URLEncoder.encode("android", "UTF-8"),
                URLEncoder.encode(
                    if (isUserOutOfHome()) "ooh" else "ih",
                    "UTF-8",
                ),
                URLEncoder.encode(false.toString(), "UTF-8"),
                URLEncoder.encode((AppManager.dependencies as DependencyComponent).profileManager.getUXMode(), "UTF-8"),
                URLEncoder.encode(OttHelper.getSuperAggregationProviderId(), "UTF-8"),
            )
        } catch (ex: UnsupportedEncodingException) {
            // Return string with unencoded parameters.
            queryParams = String.format(
                "device_type=%s&lang=%s&platform=%s&ihstatus=%s&ismanaged=%s&ux-mode=%s&lineup=%s",
                deviceModel,
                DictionaryHolder().getLanguage(),
                "android",
            )
        }
        return queryParams
    }

    /**
     * Gives the formatted language followed by a space, a bullet and a space, such as "English •
     * ". An empty language gives "".
     */
    @JvmStatic
    fun getLanguageSuffix(programData: ContentData): String {
        val lang =
            MetadataTemplate.formatMetadata(programData, "{lang}")

        return if (StringUtils.isNotEmpty(lang)) {
            "$lang \u2022 "
        } else {
            ""
        }
    }

    /** The content's season and episode in the metadata format; "" when either is unknown. */
    @JvmStatic
    fun getSeasonEpisode(content: ContentData): String =
        com.symerex.client.connect.core.util.metadata.TokenTranslationMaps.formatSeasonEpisode(R.string.metadata_format_season_x_episode_y, content)

    /**
     * Returns "" when the language metadata flag is off or the formatted code is empty. Otherwise
     * the formatted code comes back with a space in front of it.
     */
    @JvmStatic
    fun getLanguageCodeSuffix(content: ContentData): String {
        if (!FeatureFlags.enableLanguageMetadata) {
            return ""
        }

        val langCode =
            MetadataTemplate.formatMetadata(content, " {lang_code}")

        return if (StringUtils.isNotEmpty(langCode)) {
            " $langCode"
        } else {
            ""
        }
    }

    @TargetApi(21)
    @JvmStatic
    fun getDrawableCompat(context: Context, drawable: Int): Drawable? {
        return context.resources.getDrawable(drawable, context.theme)
    }

    /**
     * Prefers the summary over the title. If both are empty, only the language code suffix
     * remains, which may itself be "".
     */
    @JvmStatic
    fun getTitleWithLanguage(data: ContentData): String {
        val sb = StringBuilder()
        if (StringUtils.isNotEmpty(data.summary)) {
            sb.append(data.summary)
        } else if (StringUtils.isNotEmpty(data.title)) {
            sb.append(data.title)
        }
        sb.append(getLanguageCodeSuffix(data))
        return sb.toString()
    }

    /**
     * Reads the active profile's last channel straight from the JSON under local_profile_data, not
     * through LocalProfileDataManager. No active profile, JSON that fails with an IOException, or
     * no entry matching the profile id all lead to "".
     */
    @JvmStatic
    fun getActiveProfileLastChannelId(): String? {
        val activeProfile =
            (AppManager.dependencies as DependencyComponent).profileManager.activeProfile
        if (activeProfile == null) {
            return ""
        }

        val sharedPrefs = PreferencesManager.getInstance()
        sharedPrefs.initProfilesAdapter()
        val json = sharedPrefs.preferences.getString("local_profile_data", "")
        val localProfiles: LocalProfiles? =
            if (json != null) {
                try {
                    PreferencesManager.profilesAdapter.fromJson(json)
                } catch (e: IOException) {
                    null
                }
            } else {
                null
            }
        val actualProfiles = localProfiles ?: LocalProfiles()

        val activeProfileId = activeProfile.profile_id
        val localProfileData: LocalProfileData? =
            actualProfiles.local_profiles
                .firstOrNull { it.profile_id == activeProfileId }
        val activeProfileData = localProfileData?.copy()
        return if (activeProfileData != null) activeProfileData.last_channel_id else ""
    }

    /**
     * Returns 0 when the data store or the id is missing, and clamps negative stored positions to
     * 0. That is why callers can treat a position of 0 or less as "no bookmark".
     */
    @JvmStatic
    fun getResumePosition(contentId: String?): Long {
        val recentMediaData =
            AppManager.sessionHelper.dataStore
        val resumePosition =
            if (recentMediaData != null && contentId != null) recentMediaData.getResumePosition(contentId) else 0L
        return resumePosition.coerceAtLeast(0)
    }

    /**
     * Strips one leading "data-" from the configured host and prefixes "live-" for LIVE and "vod-"
     * for every other type. Host "data-abc" with LIVE gives "live-abc"; a null host gives just the
     * prefix.
     */
    @JvmStatic
    fun buildMediaKey(type: MEDIA_TYPE): String {
        var host =
            ClientConfigValues.host ?: ""
        if (host.startsWith("data-")) {
            host = host.substring("data-".length)
        }
        return (if (type === MEDIA_TYPE.LIVE) "live-" else "vod-") + host
    }

    /**
     * Obtain appropriate duration and position for resume values.
     *
     * @param contentData Various content data types are supported to obtain appropriate resume position and duration.
     * @return int[] Where index 0 is resume position & index 1 is duration.
     */
    @Suppress("CyclomaticComplexMethod")
    @JvmStatic
    fun getPlaybackPositionAndDuration(contentData: ContentData): IntArray {
        var duration: Long
        var resumePosition = 0
        val result = IntArray(2)
        // On-demand program: available content uses its own duration and resume position. If no
        // position results, the recents entry under the program id replaces both values, and that
        // fallback runs even for unavailable programs.
        if ((contentData.type == ContentData.Type.PROGRAM) && (contentData.program != null)) {
            // on-demand program
            if (ContentDataUtils.isAvailable(contentData)) {
                duration = ContentDataUtils.getDuration(contentData)
                resumePosition = getResumePosition(contentData.id).toInt()
            } else {
                duration = NONE.toLong()
            }
            if (resumePosition <= 0) {
                val recentItem =
                    AppManager.sessionHelper.dataStore
                        .getItem(contentData.program!!.id)
                if (recentItem != null) {
                    val recentsListItem =
                        recentItem.listItem
                    // Unlike the shared-ref branch below, this parse has no fallback, so the
                    // stored recents duration is expected to be numeric text.
                    duration = recentsListItem.duration.toLong()
                    resumePosition =
                        getResumePosition(recentsListItem.recent_id).toInt()
                }
            }
        } else if (contentData.isRecording) {
            val recording = contentData.recording

            // recording
            if (recording!!.expiry_time != NONE.toLong() &&
                recording.expiry_time < TimeUtils.getCurrentTimeSeconds()
            ) {
                duration = NONE.toLong()
            } else {
                // Example: start 1000 and end 4600 give a duration of 3600.
                duration = recording.end_time - recording.start_time
                resumePosition = getResumePosition(contentData.id).toInt()
            }

            // Shared ref
        } else if (contentData.type == ContentData.Type.SHARED_REF) {
            // Shared ref: takes the newest recents entry among available children, then falls back
            // to the shared ref's own entry. After that, any unexpired recording with a strictly
            // newer recents entry replaces the pick.
            val recent =
                AppManager.sessionHelper.dataStore
            var mostRecent: RecentItem? = null

            // Check children
            for (cd in contentData.getChildren()) {
                if (!ContentDataUtils.isAvailable(cd)) {
                    continue
                }
                val recentItem = recent.getItem(cd.id)
                // The comparison uses a strictly greater creation time, so on a tie the entry
                // found first stays.
                if (recentItem != null && (
                    mostRecent == null ||
                        recentItem.listItem.creation_time > mostRecent.listItem.creation_time
                    )
                ) {
                    mostRecent = recentItem
                }
            }

            // Check shared ref itself
            if (mostRecent == null) {
                mostRecent = recent.getItem(contentData.sharedRefId)
            }

            // Check recordings
            for (item in RecordingUtils.getRecordingsForShared(contentData.id)) {
                if (item.expiry_time != NONE.toLong() && item.expiry_time < TimeUtils.getCurrentTimeSeconds()) {
                    continue
                }
                val recentItem = recent.getItem(item.id)
                if (recentItem != null && (
                    mostRecent == null ||
                        recentItem.listItem.creation_time > mostRecent.listItem.creation_time
                    )
                ) {
                    mostRecent = recentItem
                }
            }
            if (mostRecent == null) {
                duration = NONE.toLong()
            } else {
                val listItem = mostRecent.listItem

                var value: String = listItem.current_stream_position

                // Position and duration are stored as strings here. Unparsable text falls back to
                // 0 and NONE instead of throwing.
                resumePosition = try {
                    value.toInt()
                } catch (e: Exception) {
                    0
                }
                value = listItem.duration
                duration = try {
                    value.toLong()
                } catch (e: Exception) {
                    NONE.toLong()
                }
            }
        } else {
            // Every other type follows the available-program path without the recents fallback.
            if (ContentDataUtils.isAvailable(contentData)) {
                resumePosition = getResumePosition(contentData.id).toInt()
                duration = ContentDataUtils.getDuration(contentData)
            } else {
                duration = NONE.toLong()
            }
        }
        result[0] = resumePosition
        result[1] = duration.toInt()
        return result
    }

    @SuppressWarnings("unused", "RedundantSuppression")
    @JvmStatic
    fun getRecordingDuration(recording: Recording): Long {
        val timeSpan = RecordingUtils.getRecordingTimeSpan(recording)
        val recordingInProgress = RecordingUtils.isOngoing(recording)
        return if (recordingInProgress) {
            TimeUtils.getCurrentTimeSeconds() - timeSpan.startTime
        } else {
            timeSpan.endTime - timeSpan.startTime
        }
    }

    @JvmStatic
    fun isNetworkAvailable() : Boolean =
        (AppManager.dependencies as DependencyComponent).networkManager.isNetworkAvailable

    /**
     * Does nothing for a null view, a view without a context, or a missing or inactive input
     * method manager. Otherwise it hides the soft keyboard for the view's window token.
     */
    @JvmStatic
    fun hideKeyboard(v: View?) {
        if (v != null) {
            val context = v.context
            context?.let {
                val imm =
                    it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                if (imm != null && imm.isActive) {
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
    }

    @JvmStatic
    fun isChameleonOperator(): Boolean {
        // Comes from a boolean resource, not the client config, so it changes only with the
        // resources the app is built and run with.
        return AppManager.getAppContext().resources
            .getBoolean(R.bool.is_chameleon_operator)
    }

    /**
     * Reads em_blackout_supported_bsi from the channel's extended metadata. Only "true", in any
     * letter case, gives true through String.toBoolean; a missing value or a null channel gives
     * false.
     */
    @JvmStatic
    fun isBlackedOut(channel: EpgChannel?): Boolean {
        if (channel != null) {
            DebugFlags.requireResource(R.string.pref_blackout_enable_on_all_channels)
            val metadataValue =
                ContentDataUtils.getMetaDataValue("em_blackout_supported_bsi", channel.extendedMetadata)
            return metadataValue?.toBoolean() ?: false
        }
        return false
    }

    /**
     * A channel counts as purchased when the vending manager resolves an offer id from its sku
     * ids. A null channel or no resolved offer gives false.
     */
    @JvmStatic
    fun isPurchased(channel: EpgChannel?): Boolean {
        var purchasedStatus = VendingManager.PurchaseStatus.NOT_PURCHASED
        if (channel != null) {
            purchasedStatus = if (VendingManager.getInstance().resolveOfferId(
                    channel.skuIds,
                ) != null
            ) {
                VendingManager.PurchaseStatus.PURCHASED
            } else {
                VendingManager.PurchaseStatus.NOT_PURCHASED
            }
        }
        return purchasedStatus === VendingManager.PurchaseStatus.PURCHASED
    }
}
