package app.playback

import alert.AlertBuilder
import alert.ErrorAlert.ErrorAlertBuilder
import alert.SimpleAlert
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.callbacks.StringJoiner
import app.di.DependencyComponent
import app.error.NetworkErrorAlert
import app.error2.ErrorLabel
import app.flags.FeatureFlags2
import mediasession.PlaybackSession as PlayerClient
import com.arvigwifi.tv.platform.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.error.ErrorEvent
import com.symerex.client.connect.core.media.authorization.PlaybackException
import com.symerex.client.connect.core.media.config.MediaQualityLabelConfig
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.ui.alert.SimpleException
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.util.NetworkUtil
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * Utility class for common playback methods
 */
object MediaUtils {

    const val DEFAULT_CODE = 0

    /**
     * Shows the alert that matches the given playback error.
     */
    @JvmStatic
    fun showMediaAlert(activity: Activity, e: Throwable) {
        // Every error is logged before the alert type is chosen, including types that show no
        // alert.
        EventLogger.getInstance().logError("h", e.message)
        // SimpleException gets a generic builder from the exception itself and bypasses the
        // per-type handling below.
        if (e is SimpleException) {
            val simpleException: SimpleException = e
            EventLogger.getInstance().logDebug("NET003DEBUG", "showMediaAlert error: {}, network connected: {}", simpleException, NetworkUtil.isNetworkConnected(activity))
            val builder = ErrorAlertBuilder(simpleException)
            builder.show()
            return
        }
        if (e is PlaybackException) {
            val playbackException: PlaybackException = e
            val type = ErrorType.MEDIA_ERROR
            // Unlisted error types, and throwables that are neither SimpleException nor
            // PlaybackException, show no alert.
            when (playbackException.getPlaybackErrorType()) {
                1 -> {
                    // Type 1 shows nothing when anonymous mode is allowed and the current user is
                    // anonymous.
                    if (FeatureFlags.allowAnonymousMode
                        && (AppManager.dependencies as DependencyComponent).authController.isAnonymous()) {
                        return
                    }
                    val authErrorAlertBuilder = ErrorAlertBuilder(type)
                    authErrorAlertBuilder.title = "MEDIA_ERROR"
                    authErrorAlertBuilder.message = getPlaybackErrorMessage(activity, e)
                    val authErrorLabel = ErrorLabel("AUTH")
                    authErrorLabel.index = 13
                    authErrorAlertBuilder.code = authErrorLabel.label()
                    val errorName = playbackException.message
                    authErrorAlertBuilder.analyticsCategory = "error_media"
                    authErrorAlertBuilder.analyticsType = "MEDIA_ERROR"
                    authErrorAlertBuilder.analyticsMessage = errorName
                    authErrorAlertBuilder.show()
                }
                2 -> {
                    val mediaAuthBuilder = NetworkErrorAlert.ErrorAlertBuilder("Not purchased")
                    mediaAuthBuilder.titleId = R.string.purchase_alert_title
                    val message = getPlaybackErrorMessage(activity, e)
                    // A messageId of -1 makes the builder use the resolved message string instead
                    // of a resource.
                    mediaAuthBuilder.messageId = -1
                    mediaAuthBuilder.message = message
                    val mediaAuthErrorLabel = ErrorLabel("MED")
                    mediaAuthErrorLabel.index = 13
                    // The MED label with index 13 is combined with details from the exception
                    // before it is shown as the code.
                    mediaAuthErrorLabel.applyError(e)
                    mediaAuthBuilder.code = mediaAuthErrorLabel.label()
                    mediaAuthBuilder.setOkOnly()
                    val retryCancelHandler = RetryCancelHandler()
                    mediaAuthBuilder.setListener(retryCancelHandler)
                    mediaAuthBuilder.show()
                }
                // This branch posts to the main looper, so the alert appears after the current
                // message finishes even when this is called off the main thread; activity and e
                // are captured until then.
                8 -> Handler(Looper.getMainLooper()).post {
                    val launchingAlertBuilder = ErrorAlertBuilder(type)
                    launchingAlertBuilder.message = getPlaybackErrorMessage(activity, e)
                    launchingAlertBuilder.analyticsCategory = "NONE"
                    launchingAlertBuilder.showWithActivity(activity)
                }
                9 -> {
                    val insufficientNetworkAlertBuilder = ErrorAlertBuilder(ErrorType.NETWORK_ERROR)
                    insufficientNetworkAlertBuilder.titleId = R.string.insufficient_network_title
                    insufficientNetworkAlertBuilder.message = getPlaybackErrorMessage(activity, e)
                    val errorLabelNetwork = ErrorLabel("MED")
                    // The network label uses index 820 and takes details from the exception.
                    errorLabelNetwork.index = 820
                    errorLabelNetwork.applyError(playbackException)
                    insufficientNetworkAlertBuilder.code = errorLabelNetwork.label()
                    insufficientNetworkAlertBuilder.positiveButtonTextId = R.string.close
                    insufficientNetworkAlertBuilder.analyticsCategory = "NONE"
                    insufficientNetworkAlertBuilder.show()
                }
                15 -> {
                    val manager = (AppManager.dependencies as DependencyComponent).profileManager
                    // A user restricted out of home gets the profile manager's own alert, and none
                    // of the builder settings below apply.
                    if (manager.isUserRestrictedInOOH() == true) {
                        manager.showNoOutOfHomeRightAlert()
                    } else {
                        val outOfHomeAlertBuilder = ErrorAlertBuilder(type)
                        outOfHomeAlertBuilder.titleId = R.string.out_of_home_alert_title
                        outOfHomeAlertBuilder.cause = e
                        outOfHomeAlertBuilder.message = getPlaybackErrorMessage(activity, e)
                        val errorLabel = ErrorLabel("MED")
                        errorLabel.index = 14
                        errorLabel.applyError(e)
                        outOfHomeAlertBuilder.code = errorLabel.label()
                        outOfHomeAlertBuilder.analyticsCategory = "NONE"
                        outOfHomeAlertBuilder.showWithActivity(activity)
                    }
                }
                16 -> {
                    val localpvrAlertBuilder = ErrorAlertBuilder(type)
                    localpvrAlertBuilder.titleId = R.string.playback_unsupported_title_message
                    localpvrAlertBuilder.message = getPlaybackErrorMessage(activity, e)
                    val errorLabelLocalpvrNoAccess = ErrorLabel("MED")
                    errorLabelLocalpvrNoAccess.index = 16
                    // Unlike the other MED labels, this one does not apply the exception.
                    localpvrAlertBuilder.code = errorLabelLocalpvrNoAccess.label()
                    localpvrAlertBuilder.analyticsCategory = "NONE"
                    localpvrAlertBuilder.show()
                }
                17 -> {
                    // Type 17 uses a plain alert with an OK button and no error code or analytics
                    // fields.
                    val baseBuilder: AlertBuilder = SimpleAlert.SimpleAlertBuilder()
                    baseBuilder.message = getPlaybackErrorMessage(activity, e)
                    baseBuilder.positiveButtonTextId = R.string.ok
                    baseBuilder.show()
                }
            }
        }
    }

    /**
     * Utility to generate error alert.
     */
    @JvmStatic
    fun buildMediaErrorAlert(errorCode: Long, errcode: String?, ignoreLogsFlag: Boolean): ErrorAlertBuilder {
        val alertTitle: String
        val alertMsg: String
        val errorStringHandler = (AppManager.dependencies as DependencyComponent).stringProvider
        // The code is narrowed with toInt() before matching, so values outside the Int range wrap
        // before comparison.
        when (errorCode.toInt()) {
            // Codes 412 and 2000 share the resource limit texts. Any unlisted code gets the
            // generic media error texts.
            412, 2000 -> {
                alertTitle = errorStringHandler.getString(R.string.media_err_stream_manager_resource_limit_title)
                alertMsg = errorStringHandler.getString(R.string.media_err_stream_manager_resource_limit_message)
            }
            409 -> {
                alertTitle = errorStringHandler.getString(R.string.same_ip_error_title)
                alertMsg = errorStringHandler.getString(R.string.same_ip_error_message)
            }
            else -> {
                alertTitle = errorStringHandler.getString(R.string.media_error_title)
                alertMsg = errorStringHandler.getString(R.string.media_error_message)
            }
        }
        // Logging is skipped only when the caller asks; the returned builder is the same either
        // way.
        if (!ignoreLogsFlag) {
            val errString = StringBuilder()
            errString.append("Title").append(alertTitle).append(", message: ").append(alertMsg)
            EventLogger.getInstance().postEvent(ErrorEvent(errorCode.toString(), errString.toString(), "Media Error"))
        }
        val builder = ErrorAlertBuilder(ErrorType.MEDIA_ERROR)
        builder.title = alertTitle
        builder.message = alertMsg
        // The caller's string code is shown, not the numeric errorCode, which is only logged.
        builder.setCode(errcode)
        builder.analyticsCategory = "NONE"
        return builder
    }

    /**
     * Utility to return the playback error message that should be shown to a user based on the error type
     */
    @JvmStatic
    fun getPlaybackErrorMessage(context: Context?, e: Throwable): String {
        // The resolved messages only apply with a context and a PlaybackException. Everything
        // else, and unlisted error types, falls through to the exception message.
        if (context != null && e is PlaybackException) {
            val playbackException: PlaybackException = e
            val errorStringHandler = (AppManager.dependencies as DependencyComponent).stringProvider
            when (playbackException.getPlaybackErrorType()) {
                2 -> return errorStringHandler.getString(R.string.purchase_alert_message)
                // Type 19 returns the exception's own message rather than a resource string.
                19 -> return playbackException.getErrorMessage()
                7 -> return errorStringHandler.getString(R.string.alert_blackout_message)
                8 -> return errorStringHandler.getString(R.string.toast_playbackmanager_still_initializing)
                9 -> return errorStringHandler.getString(R.string.insufficient_network_error)
                15 -> {
                    // Outside the home, the recordings OOH flag from the client config decides the message
                    val isRecordingsOnOohSupported = if (PlaybackAccess.isUserInHome2()) {
                        true
                    } else {
                        if (FeatureFlags2.RecordingFlags.isRecordingOohOverridden()) {
                            FeatureFlags2.requireResource(R.string.pref_enable_play_recordings_ooh)
                        }
                        CoreServices.getClientConfig().getBoolean("enable_play_recordings_ooh")
                    }
                    val res =
                        if (isRecordingsOnOohSupported) R.string.out_of_home_alert_message else R.string.out_of_home_alert_recordings_disable_message
                    return errorStringHandler.getString(res)
                }
                16 -> return errorStringHandler.getString(R.string.localpvr_media_unavailable)
                17 -> return errorStringHandler.getString(R.string.disaster_recovery_play)
            }
        }
        // A null exception message becomes an empty string, so the result is never null.
        return e.message ?: ""
    }

    /**
     * Whether the main session now plays external content (ContentData.Type.EXTERNAL, such as an
     * external input), which can only be muted, not paused.
     */
    @JvmStatic
    fun isExternalPlayback(): Boolean =
        MediaSessionManager.getInstance().currentSession?.session?.content?.type == ContentData.Type.EXTERNAL

    /**
     * @param data is the content data of the current playing channel.
     * @param playerClient holds the media session and player used to find the live position
     * @return true if the startover or catch up are still available and the channel is not blacked out. false otherwise.
     */
    @JvmStatic
    fun isCatchupAvailable(data: ContentData, playerClient: PlayerClient?): Boolean {
        // Without program data neither feature can be checked, so the answer is false.
        val programData = data.program ?: return false
        var catchupEnabled = programData.is_catchup_enabled
        // Startover needs both the program flag and the time window check; catchup only needs its
        // flag.
        var startoverEnabled = programData.is_startover_enabled && isStartoverAvailable(programData, playerClient)
        val channelId = data.channelId
        val isBlackedOut = ContentUtils.isBlackedOut(AppManager.sessionHelper.epgService.getChannel(channelId))
        // A blackout overrides both catchup and startover.
        return !isBlackedOut && (catchupEnabled || startoverEnabled)
    }

    // Startover is available while start time plus duration times the configured multiplier is ahead of the live position.
    @JvmStatic
    fun isStartoverAvailable(data: ProgramData?, playerClient: PlayerClient?): Boolean {
        if (null != data) {
            val config = CoreServices.getClientConfig()
            // The config is loaded before the multiplier is read from its values map.
            config.checkInitialized()
            // The multiplier must be stored as a Double. A missing key or any other type makes
            // this cast throw.
            val startoverMultiplier = config.configMap["startover_availability_multiplier"] as Double
            // Worked example: a start_time of 1000, a duration of 600 and a multiplier of 1.5 give
            // an end time of 1000 + 900 = 1900, truncated to a Long.
            val endTime = (data.duration * startoverMultiplier + data.start_time).toLong()
            val currentTimeAdjusted = getLiveStartPosition(playerClient)
            // Equal values count as unavailable; the end time must be strictly ahead of the live
            // position.
            if (endTime > currentTimeAdjusted) {
                return true
            }
        }
        return false
    }

    /**
     * Indicates if the DAI feature is supported, based on the profile's zone id,
     * the DAI override flags and the client config.
     */
    @JvmStatic
    fun isDaiSupported(): Boolean {
        // An empty zone id disables DAI before any flag or config is read.
        val zoneIdEmpty = (AppManager.dependencies as DependencyComponent).profileManager.getZoneId().isNullOrEmpty()
        if (zoneIdEmpty) {
            return false
        }
        if (FeatureFlags2.DaiFlags.isDaiOverridden()) {
            var isDaiEnabled = false
            if (FeatureFlags2.DaiFlags.isDaiOverridden()) {
                FeatureFlags2.requireResource(R.string.pref_enable_dai)
                val flagValue: Boolean? = true
                isDaiEnabled = flagValue == null
            }
            return isDaiEnabled
        }
        // Without an override, the client config flag decides.
        return (AppManager.dependencies as DependencyComponent).clientConfig.getBoolean("support_dai_channels")
    }

    /**
     * Function to return the transport to be used based on the transport configuration present
     *
     * @param mediaClass config key for which the transport is required
     * @return the name of the transport as string
     */
    @JvmStatic
    fun resolveTransport(mediaClass: String?): String? {
        FeatureFlags2.requireResource(R.string.pref_transport_enable_overrides)
        // The override branch is only taken when the override flag value is missing
        val isTransportOverridden: Boolean? = true
        if (isTransportOverridden == null) {
            FeatureFlags2.requireResource(R.string.pref_transport_enable_overrides)
            return if (isTransportOverridden == null) {
                FeatureFlags2.requireStringResource(R.string.pref_transport_support_key)
                null
            } else {
                ""
            }
        }
        val transport: Any? = CoreServices.getClientConfig().getRaw(mediaClass ?: "")
        // A missing or empty config value falls back to "DASH".
        return if (transport != null && StringUtils.isNotEmpty(transport.toString())) transport.toString() else "DASH"
    }

    /**
     * Collects the transports of all media classes in the media class transport map.
     */
    @JvmStatic
    fun getMediaClassSet(): HashSet<String?> {
        // A set is used, so media classes that share a transport add it only once. The result may
        // hold null entries from resolveTransport.
        val mediaClasses: HashSet<String?> = HashSet()
        val config: ClientConfig = (AppManager.dependencies as DependencyComponent).clientConfig
        val mediaClassTransport: JSONObject = config.getJSONObject("mediaclass_transport_map")
        val keys: Iterator<String> = mediaClassTransport.keys()
        while (keys.hasNext()) {
            val key: String = keys.next()
            // Each map value goes through extractConfigValue before it is resolved as a config
            // key.
            val value = ContentUtils.extractConfigValue(mediaClassTransport.optString(key))
            mediaClasses.add(resolveTransport(value))
        }
        return mediaClasses
    }

    /**
     * Returns the live position of the current player, or 30 seconds before the current time if there is none.
     *
     * @param playerClient that holds all media related information that includes the media sessions and players
     */
    @JvmStatic
    fun getLiveStartPosition(playerClient: PlayerClient?): Long {
        var streamStartTimeStamp: Long = -1
        if (playerClient != null) {
            val commonPlayer = playerClient.player
            val mediaSession = playerClient.session
            // Only a live session with a player yields a position; any other media type uses the
            // fallback.
            if (commonPlayer != null && mediaSession != null
                && mediaSession.mediaType == MediaConstants.MEDIA_TYPE.LIVE) {
                val mediaPlayer = commonPlayer.mediaPlayer
                if (mediaPlayer != null) {
                    streamStartTimeStamp = mediaPlayer.livePosition
                    // A non-positive position is not usable
                    if (streamStartTimeStamp <= 0) {
                        streamStartTimeStamp = -1
                    }
                }
            }
        }
        // Fall back to 30 seconds before the current time
        return if (streamStartTimeStamp == -1L) TimeUtils.getCurrentTimeInSeconds() - 30 else streamStartTimeStamp
    }

    /** The playback clock in seconds: the session's live position, the wall clock without a session. */
    @JvmStatic
    fun getCurrentTime(playerClient: PlayerClient?): Long =
        if (playerClient != null) getLiveStartPosition(playerClient) else TimeUtils.getCurrentTime()

    @JvmStatic
    fun isLiveChannelPlaying(): Boolean {
        // Only a live session counts; no session means false.
        val mediaSession = MediaSessionManager.getInstance().currentPlayer
        return mediaSession != null && mediaSession.mediaType == MediaConstants.MEDIA_TYPE.LIVE
    }

    /**
     * Resolves a value of a switch group from the client config
     *
     * @param membershipId Id appended to the group name to find the switch group
     * @param group        Switch group name for which the value has to be resolved from the client config
     * @param key          The member key within the group for which the value has to be resolved
     * @param nwType       Network type whose entry is used, else the default entry
     * @return a valid string value if resolved. Else returns an empty string
     */
    @JvmStatic
    fun resolveSwitchGroupValue(membershipId: String?, group: String?, key: String?, nwType: String?, config: ClientConfig): String {
        // A non-empty override wins over the whole config lookup, whatever the arguments.
        if (StringUtils.isNotEmpty(FeatureFlags2.SwitchGroupFlags.getSwitchGroupOverride())) {
            return FeatureFlags2.SwitchGroupFlags.getSwitchGroupOverride()!!
        }
        var resolvedValue = ""
        // The lookup key is group + "_" + membershipId, for example "video_42" for group "video"
        // and id "42".
        val switchGroupReqKey: String = StringJoiner.join(group, "_", membershipId)
        val switchGroupValues: JSONObject = config.getJSONObject("switchgroup_config_value_map")
        var switchGroupId = switchGroupValues.optString(switchGroupReqKey)
        if (StringUtils.isEmpty(switchGroupId)) {
            // resolving the switch group using the default value config if resolution through membership id failed
            switchGroupId = switchGroupValues.optString(group + "_" + "default")
        }
        switchGroupId = ContentUtils.extractConfigValue(switchGroupId)
        // When neither the member entry nor the default entry resolves, the result is an empty
        // string.
        if (StringUtils.isEmpty(switchGroupId)) {
            return resolvedValue
        }
        val resolutionTypeObj: Any? = config.getRaw(switchGroupId)
        var obj: JSONObject
        try {
            val gson = Gson()
            // The config value is turned into JSON with Gson and reparsed as a JSONObject, so it
            // must serialize to a JSON object. Parse failures are logged and give an empty string.
            val jsonElement = gson.toJsonTree(resolutionTypeObj)
            obj = JSONObject(jsonElement.toString())
        } catch (e: JSONException) {
            EventLogger.getInstance().logError("h", "Error while resolving switch group for network type {}", nwType)
            return resolvedValue
        }
        var nestedJsonObject: JSONObject? = null
        // The network type entry is used when present, otherwise the "default" entry; a missing or
        // non-object entry leaves the result empty.
        if (obj.has(nwType)) {
            nestedJsonObject = obj.optJSONObject(nwType)
        } else {
            nestedJsonObject = obj.optJSONObject("default")
        }
        if (null != nestedJsonObject) {
            // Inside the chosen entry, a missing key falls back to that entry's "default" value.
            resolvedValue = if (nestedJsonObject.has(key)) {
                nestedJsonObject.optString(key)
            } else {
                nestedJsonObject.optString("default")
            }
        }
        return resolvedValue
    }

    /**
     * Return quality label config for given aspect ratio.
     *
     * @param aspectRatio e.g. 16:9, 4:3
     * @return the quality label config, or null if the config could not be read
     */
    @JvmStatic
    fun getMediaQualityLabelConfig(aspectRatio: String?): MediaQualityLabelConfig? {
        try {
            val clientConfig = (AppManager.dependencies as DependencyComponent).clientConfig
            val qualityConfigString = clientConfig.getString("media_quality")
            val gson = Gson()
            // The anonymous TypeToken subclass keeps the generic map type so Gson can build
            // MediaQualityLabelConfig values.
            val qualityConfigMap = gson.getAdapter(object : TypeToken<Map<String, MediaQualityLabelConfig>>() {})
                .fromJson(qualityConfigString)
            // An aspect ratio missing from the map, or null, gives null, just as a read failure
            // does.
            return qualityConfigMap[aspectRatio]
        } catch (e: IOException) {
            EventLogger.getInstance().logError("h",
                    "Exception while reading quality config for aspect ratio $aspectRatio " + e.message)
            return null
        }
    }
}
