package com.symerex.client.connect.core.media.blackout

import android.net.Uri
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.payload.MediaStats
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.util.StringUtils
import app.config.AppConfig
import app.di.DependencyComponent
import app.helpers.CommonUtils
import io.reactivex.rxjava3.functions.Consumer
import mediasession.PlaybackSession

/** Applies the given blackout policy. This is an updater-only component, meant to be used as the OnNext
 *  consumer in a timer function.
 */
class BlackoutPolicyApplier(private val controller: BlackoutController) : Consumer<Blackout> {
    override fun accept(t: Blackout) {
        EventLogger.getInstance().logDebug("BlackoutController", "Applying blackout policy: $t for channel: ${controller.currentChannel?.let {
            CommonUtils.describeChannel(it) }}")
        // Each tick records the latest type for logging, including NONE.
        EventLogger.getInstance().blackOutInfo.blackOutType=t.type.name
        val blackoutPreviouslyActive = controller.blackoutActive
        // The old value is kept above because the NONE branch only restores playback when leaving
        // an active blackout.
        controller.blackoutActive = t.type != Blackout.Type.NONE

        // Apply policy
        val sessionType = MediaSessionType.MAIN
        val mediaId = t.value
        val mediaSwitched: Boolean =
        when (t.type) {
            Blackout.Type.MEDIA -> {
                val media = t.getMedia()
                EventLogger.getInstance().mediaStats.setEndReason(MediaStats.EndReason.SYSTEM_INTERRUPT, "blackout_restrictions")
                val overlaidSession = controller.overlayHost.playbackSession
                // An empty channel ID falls back to the session's reference ID when building the
                // live URL.
                val channelId = overlaidSession.session?.content?.channelId ?: ""
                val newUri: Uri = Uri.parse(AppConfig.buildPlaybackUrl(
                    MediaConstants.MEDIA_TYPE.LIVE, if (!StringUtils.isNotEmpty(channelId)) overlaidSession.params!!.id.orEmpty() else channelId, -1L, false)).buildUpon()
                    .appendQueryParameter("alternate_media_id", media)
                    .build()

                // Reuse the configuration of a TYPE_MAIN session, otherwise start with a copy of it
                if (overlaidSession.sessionType == sessionType) {
                    // The alternate media ID travels as a query parameter; the NONE branch later
                    // strips exactly this parameter.
                    overlaidSession.authorizeAndStartPlayback(newUri, overlaidSession.configuration)
                } else {
                    overlaidSession.authorizeAndStartPlayback(newUri, PlaybackSession.createBasicConfiguration(overlaidSession))
                }
            }
            Blackout.Type.IMAGE -> {
                // An empty image URL falls back to the configured default image.
                val imageUrl = t.getImageUrl().takeIf(String::isNotEmpty)
                    ?: CoreServices.getClientConfig().getString("blackout_default_image")

                // Show the photo blackout overlay
                val imageOverlay = BlackoutOverlayView(
                    Blackout.Type.IMAGE,
                    imageUrl,
                    controller.context)
                controller.overlayHost.bindBlackoutView(imageOverlay)
                true
            }
            Blackout.Type.TEXT -> {
                val strings = (AppManager.dependencies as DependencyComponent).stringProvider
                val message = strings.getString(R.string.alert_blackout_message)

                // Show the text blackout overlay
                val textOverlay = BlackoutOverlayView(
                    Blackout.Type.TEXT,
                    message!!,
                    controller.context
                )
                controller.overlayHost.bindBlackoutView(textOverlay)
                true
            }
            // Cannot happen through the timer, since BlackoutNotErrorPredicate removes ERROR
            // results first.
            Blackout.Type.ERROR -> throw IllegalStateException("ERROR state is not allowed in applyPolicy, it is filtered out already")
            Blackout.Type.NONE -> {
                // Only perform this playback action if we're leaving an active blackout state
                if (blackoutPreviouslyActive) {
                    val overlaid = controller.overlayHost.playbackSession
                    overlaid.player.stopBlackOut()

                    // Only rebuild the URI when it carries an alternate media ID; otherwise the
                    // original URI is replayed unchanged.
                    val previousMediaId = overlaid.params!!.uri.getQueryParameter("alternate_media_id")
                    var newUri: Uri = overlaid.params!!.uri
                    if (StringUtils.isNotEmpty(previousMediaId)) {

                        // Remove any alternate media IDs from the query string
                        newUri = newUri.buildUpon()
                            .clearQuery()
                            .run {
                                // Every other parameter is copied back, with all of its values and
                                // in order. For example, "?a=1&alternate_media_id=x&a=2" becomes
                                // "?a=1&a=2".
                                for (key in newUri.queryParameterNames) {
                                    if (key != "alternate_media_id")
                                        for (value in newUri.getQueryParameters(key))
                                        appendQueryParameter(key, value)
                                }

                                this
                            }
                            .build()
                    }
                    // Reuse the configuration of a TYPE_MAIN session, otherwise start with a copy of it
                    if (overlaid.sessionType == sessionType)
                        overlaid.authorizeAndStartPlayback(newUri, overlaid.configuration)
                    else overlaid.authorizeAndStartPlayback(newUri, PlaybackSession.createBasicConfiguration(overlaid))
                } else {
                    // Nothing switched, so onProgramChanged is not sent below.
                    false
                }
            }
        }


        // If range check has run and we're currently blacked out, mark the correct range value
        controller.rangeChecker?.run {
            // The first value is the program, the second says whether it is known to be blacked
            // out.
            val result = latestResult
            if (controller.blackoutActive && result != null) {
                EventLogger.getInstance().logDebug("BlackoutRangeChecker",
                    "Blackout started! Marking current program as blacked out until it ends! " +
                    BlackoutRangeChecker.describeProgram(result.first))
                // Marks the whole current program as blacked out, so a range re-check keeps
                // blackout until it ends.
                latestResult = Pair(result.first, true)

                // Resume blackout immediately if the current program was not marked as blacked out before
                if (!result.second)
                    // Runs at most once per program, because the flag is now true.
                    listener.onRangeChecked(true)
            }
        }

        // Propagate the current channel once the media was switched
        if (mediaSwitched) {
            EventLogger.getInstance().logDebug("BlackoutController", "Media switched to $mediaId")
            controller.currentChannel?.let {
                val session = controller.overlayHost.playbackSession
                // Listeners are told about the new program together with the current blackout flag
                // after every switch.
                session.listenerProxy.onProgramChanged(it, session.sessionType, controller.blackoutActive)
            }
        }
    }
}

/**
 * The main player leaves a static blackout: analytics are told it no longer shows one (the
 * counterpart of the report the player makes when its blackout view is put in place).
 */
private fun app.player.BasePlayer?.stopBlackOut() {
    if (this != null && !released) {
        EventLogger.getInstance().blackOutInfo.isStaticBlackOut = false
        EventLogger.getInstance().postEvent(com.symerex.client.connect.core.log.event.media.BlackoutShownEvent(false))
    }
}
