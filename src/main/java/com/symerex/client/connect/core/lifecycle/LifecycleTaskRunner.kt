/*
 * Runs a deferred action chosen by an integer code. Codes 0 through 15 each cast the shared target
 * to one expected type and finish a UI, playback, recording, registration or data-loading step on
 * it. Any other code installs an HTTP response cache. The most involved branch is code 2, which
 * may auto-resume a paused live stream and, once the position passes the program's length, marks
 * the program ended and requests the next one.
 */
package com.symerex.client.connect.core.lifecycle

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.support.v4.media.session.PlaybackStateCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.device.DeviceManagerHelper
import com.symerex.client.connect.core.extensions.AppExtensionRegistry
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.media.session.MediaSessionFactory
import com.symerex.client.connect.core.profile.ProfileAvatarManager
import com.symerex.client.connect.core.recording.seriesoptions.DalnoVikOptionsPresenter
import com.symerex.client.connect.core.sequencer.tasks.DeviceDeregistration
import com.symerex.client.connect.core.sequencer.tasks.DeviceRegistration
import com.symerex.client.connect.core.sequencer.tasks.InitializeEpgDataLoader
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.mobile.tablet.FeaturedFragment
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.android.WatchNextController
import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler
import com.symerex.client.connect.tv.recordings.BrowseRecordingsBaseFragment
import com.symerex.client.connect.tv.settings.recording.RecordingSettingsFragment
import com.symerex.client.util.StringUtils
import com.symerex.talsara.MobiTalsaRa
import app.di.DependencyComponent
import functions.Action
import playback.NextProgramCallback
import app.imageload.PlaybackSessionCallback
import app.player.PlaybackErrorHandler as RecordingDeleteAction
import java.io.File

/**
 * Runs one of several deferred actions, chosen by [type], against [target].
 */
class LifecycleTaskRunner(val target: Any, val type: Int) : Action {
    /**
     * Throws ClassCastException when the target does not match the type its code expects; every
     * code outside 0 to 15 reaches the else branch.
     */
    override fun call() {
        when (this.type) {
            0 -> {
                // Code 0 hands the target activity to the extension registry's stop hook.
                AppExtensionRegistry.onAppStop(target as Activity)
            }
            1 -> {
                val target = target as RecordingDeleteAction
                // Without a context, neither the toast nor the refresh broadcast is sent.
                if (target.context != null) {
                    ToastHelper.show(
                        target.context,
                        (AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.recording_deleted_text),
                        ToastHelper.Duration.LONG
                    )
                    // The broadcast action depends on whether blackout is enabled, so receivers of
                    // the plain refresh action are not notified while blackout is on.
                    LocalBroadcastManager.getInstance(target.context).sendBroadcast(
                        Intent(
                            if (AppManager.isBlackoutEnabled()) "com.symerex.mobiconnect.REFRESH_ON_BLACKED_OUT_RECORDING_DELETED"
                            else "com.symerex.mobiconnect.REFRESH_UI"
                        )
                    )
                }
            }
            2 -> {
                val target = target as PlaybackSessionCallback
                val mediaController = target.mediaController
                val state = mediaController.playbackState
                val controller = target.session
                // The raw playback position is mapped through the session's mapper; the result is
                // compared with the program duration below.
                val position = controller.positionMapper.mapPosition(state.position, 0L, null, null)
                val media = controller.currentMedia
                // Only live media is handled; for any other media type this branch does nothing.
                if (media != null && media.mediaType == MediaConstants.MEDIA_TYPE.LIVE) {
                    // program is read once here and used for the program-end check below.
                    val program = media.currentProgram()
                    // Auto-resume is considered only when it is enabled and the stream either
                    // cannot seek or the mapper reports it is not at live.
                    if (target.autoResumeEnabled && (!media.isSeekable() || !controller.positionMapper.isLive())) {
                        val currentProgram = media.currentProgram()
                        val channel = media.content.channel
                        // Example: a live edge time of 1000 gives 1120, so a program item ending
                        // at 1100 counts as near the edge and one ending at 1200 does not.
                        val liveEdge = controller.timeSource.liveEdgeTime(channel) + 120L
                        val programItem = controller.programItem
                        // Requires both a current program and a program item to be present.
                        val nearLiveEdge = currentProgram != null && programItem != null && programItem.endTime() <= liveEdge
                        // Resume a paused live stream unless it is blacked out
                        if (nearLiveEdge && state.state == PlaybackStateCompat.STATE_PAUSED) {
                            val blackout = controller.blackoutHandler
                            // A null blackout handler counts as not blacked out.
                            if (!(blackout != null && blackout.isBlackedOut)) {
                                EventLogger.getInstance().logDebug("q", "auto-resuming")
                                mediaController.transportControls.play()
                            }
                        }
                    }
                    // Example: a duration of 1800 gives a threshold of 1800000, so a position of
                    // 1800001 fires this block; later calls skip it while programEnded stays true.
                    if (program != null && position > program.duration * 1000L && !target.programEnded) {
                        // The flag and the ended program are set before the listener is notified
                        // and the next program is requested.
                        target.programEnded = true
                        target.endedProgram = program
                        target.listener.onProgramEnded()
                        var restartAvailable = false
                        val content = media.content
                        if (content != null) {
                            val channel = content.channel
                            // Restart counts as available only when restart is enabled and the
                            // window is positive.
                            if (channel != null && channel.restartEnabled && channel.restartWindow > 0L) {
                                restartAvailable = true
                            }
                        }
                        // playNext is asked to go live only when the channel offers no restart.
                        val playLive = !restartAvailable
                        val mode = controller.playbackMode
                        val nextProgramCallback = NextProgramCallback(target, playLive)
                        controller.playNext(target.host, mode, playLive, nextProgramCallback)
                    }
                }
            }
            3 ->  {
                val target = target as ProfileAvatarManager
                // Code 3 emits true on the manager's ready subject.
                target.readySubject.onNext(true)
            }
            4 -> {
                val target = target as DalnoVikOptionsPresenter
                // Loading is hidden before the confirmation message is shown and the presenter
                // finishes.
                target.actionPresenter.hideLoading()
                val actionPresenter = target.actionPresenter
                val model = target.model
                val options = model.options
                // With no existing options the list is empty, and mapNotNull drops any ids that
                // findChannel cannot resolve.
                val channels = options.existingOptions?.channelIds?.mapNotNull { options.channelSelection.findChannel(it) } ?: emptyList()
                val channelList = StringUtils.join(channels.map { it.name })
                // The placeholders in the stopped-recording string are replaced with the series
                // name and the joined channel names.
                val replacements = ImmutableMap.pairMap("{SERIES_TITLE}", model.seriesName, "{CHANNEL_LIST}", channelList)
                val message = actionPresenter.strings.getStringReplaced(R.string.series_recording_stopped_text, replacements)
                actionPresenter.showMessage(message)
                target.finishWithResult(6, true)
            }
            5 -> {
                val target = target as DeviceDeregistration
                // Code 5 only marks the deregistration task complete.
                target.taskComplete()
            }
            6 ->  {
                val target = target as DeviceRegistration
                EventLogger.getInstance().logDebug("DeviceRegistration", "Registration success, complete the task")
                // Identity comparison against the enum constant.
                if (DeviceManagerHelper.FlowType.POLLING === target.flowType) {
                    EventLogger.getInstance().logDebug("DeviceRegistration", "Polling Flow, calling deviceRegistrationCallback onSuccess")
                    // In the polling flow registerResponse must be non-null here or the !! throws;
                    // a null callback skips the notification.
                    target.callback?.onSuccess(target.deviceManager.registerResponse!!)
                }

                // Completes the task for every flow type, after any polling callback has run.
                target.taskComplete()
            }
            7 -> {
                val target = target as InitializeEpgDataLoader
                // The timestamp is written to a member reached through the class, so it is shared
                // across instances, and it is set before the task completes.
                InitializeEpgDataLoader.lastLoadTime = System.currentTimeMillis()

                target.taskComplete()
            }
            8 ->  {
                // The child module's list has been emitted in full, so its source has no more
                // pages.
                (target as ContentDataSource<*>).hasMore = false
            }
            9 -> {
                val target = target as MobilePlaybackFragment
                target.updateControlsForSession()
            }
            10 -> {
                val target = target as FeaturedFragment
                // Code 10 hides the featured spinner.
                target.spinner.visibility = View.GONE
            }
            11 -> {
                // Code 11 only logs and does not use the target.
                WatchNextController.logInfo("All watch next data deleted.")
            }
            12 -> {
                val target = target as TVDeeplinkActionHandler
                // Simulates a DPAD center click
                val event = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)
                // mUIFragmentInterface must be a TvMainFragment, or the cast throws.
                val host = target.mUIFragmentInterface as TvMainFragment
                host.handleKeyEvent(event)
                // The up event follows the down event, so the fragment sees a complete press.
                host.handleKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
            }
            13 -> {
                val target = target as MediaSessionFactory.SessionHandle
                // Code 13 releases the media session handle.
                target.release()
            }
            14 -> {
                // The data source is reset and the adapter cleared before loadRecordings, so the
                // reload starts from empty; dataLoader must be non-null.
                val target = target as BrowseRecordingsBaseFragment
                (target.dataLoader!!.value as ContentDataSource<*>).reset()
                target.adapter.clear()
                target.loadRecordings()
            }
            15 -> {
                // The navigator must be a TvUiNavigator, and the menu is then shown with true.
                val target = target as RecordingSettingsFragment
                (target.navigator as TvUiNavigator).showMenu(true)
            }
            else -> {
                // Every code not matched above lands here and needs a MobiTalsaRa target.
                val target = target as MobiTalsaRa
                // Installs a 5 MB HTTP response cache through reflection, if the platform has one
                try {
                    // The cache lives in a subdirectory named http under the app's cache
                    // directory.
                    val file = File(target.context.cacheDir, "http")
                    // The class is looked up by reflection and invoked with a null receiver
                    // because install is static; a missing class or method throws and is caught
                    // below.
                    Class.forName("android.net.http.HttpResponseCache")
                        .getMethod("install", File::class.java, Long::class.javaPrimitiveType)
                        .invoke(null, file, 5242880L)
                } catch (e: Exception) {
                    // Failures are logged and swallowed, so call returns normally.
                    Log.e("MobiTalsaRa", "httpResponseCacheNotAvailable with exception " + e.message)
                }
            }
        }
    }
}
