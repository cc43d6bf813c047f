/*
 * Runs one of many unrelated main-thread actions, chosen by an integer task id, against a single
 * target object supplied when the runnable is built. run() switches on taskId and casts the target
 * to the type that case expects, so a target of the wrong type throws ClassCastException. The
 * cases cover activity recreation, media player and DRM housekeeping, view focus and visibility,
 * alert delivery and app start routing. Nothing is shared between cases except static singletons
 * such as AppManager, AlertManager and SessionManager, and the only ordering a case needs is
 * inside its own branch.
 */
package app.callbacks

import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.ui.LegacyPlayerControlView
import com.arvigwifi.tv.platform.R
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreFragment
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.deeplink.DeeplinkIntentParser
import com.symerex.client.connect.core.lifecycle.SessionManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.media.blackout.BlackoutController
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.mobile.MainShellActivity
import com.symerex.client.connect.mobile.epg.filter.EPGFilterListFragment
import com.symerex.client.connect.mobile.playback.ControlsAnimationListener
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.modules.InlineInfoModule
import com.symerex.client.connect.tv.search.SearchScreenController
import com.symerex.client.connect.tv.settings.recording.ManageRecordingsFragment2
import com.symerex.client.connect.tv.settings.recording.RecordingSettingsFragment as RecordingSettingsConstants
import app.helpers.CommonUtils
import app.di.DependencyComponent
import app.details.modules.ModuleListActivity
import app.movies.MovieRecordingDetailsFragment2
import alert.AlertBase
import alert.AlertDispatcher
import alert.AlertManager
import app.config.AppConfig
import jobs.PendingJob
import widgets.ToggleWidget

/**
 * Holds the object to act on and the id that picks the branch; both are fixed at construction, so
 * each instance always performs the same single action.
 */
class DispatchRunnable(
    @JvmField val target: Any?,
    @JvmField val taskId: Int,
) : Runnable {

    override fun run() {
        // Any id without its own branch, including negative ones, falls to the else branch and is
        // treated as a RecordingSettingsConstants target.
        when (taskId) {
            0 -> {
                val activity = target as Activity
                // A finishing activity is left alone, since recreating it would bring back a
                // screen that is already going away.
                if (!activity.isFinishing) {
                    val sdkInt = Build.VERSION.SDK_INT
                    // perfectRecreate records whether recreation was already done here; false
                    // sends control to the plain recreate() call below.
                    val perfectRecreate = if (sdkInt >= 28) {
                        activity.recreate()
                        true
                    } else {
                        // On API 26/27 the activity is relaunched through the main thread object
                        val isOreo = sdkInt == 26 || sdkInt == 27
                        val relaunchMethod = RecreateHelper.relaunchMethod
                        // Below API 28 the reflective path is tried only if a stop method was
                        // found and, on API 26/27, a relaunch method was also found; otherwise the
                        // result is false and a plain recreate follows.
                        if ((!isOreo || relaunchMethod != null) &&
                            (RecreateHelper.stopMethod != null || RecreateHelper.altStopMethod != null)
                        ) {
                            try {
                                // Both the token and the main thread object are read from the
                                // activity by reflection, and a null for either gives up on this
                                // path.
                                val token = RecreateHelper.tokenField.get(activity)
                                if (token == null) {
                                    false
                                } else {
                                    val mainThread = RecreateHelper.mainThreadField.get(activity)
                                    if (mainThread == null) {
                                        false
                                    } else {
                                        val application = activity.application
                                        val callbacks = RecreateLifecycleCallbacks(activity)
                                        // The callbacks are registered before relaunching so they
                                        // can watch the old activity instance go through its
                                        // lifecycle while it is replaced.
                                        application.registerActivityLifecycleCallbacks(callbacks)
                                        val handler = RecreateHelper.mainHandler
                                        // The token is handed to the callbacks through a message
                                        // posted to the main handler, so it is set once this run()
                                        // returns rather than right away.
                                        handler.post(SetTokenRunnable(callbacks, token))
                                        try {
                                            if (isOreo) {
                                                // The relaunch method is called reflectively on the
                                                // main thread object with the activity token and
                                                // fixed default arguments.
                                                relaunchMethod!!.invoke(
                                                    mainThread, token, null, null, 0, false,
                                                    null, null, false, false
                                                )
                                            } else {
                                                activity.recreate()
                                            }
                                        } finally {
                                            // Unregistering is posted in finally, so the callbacks
                                            // are removed even if the relaunch throws, and only
                                            // after the messages already queued ahead of it.
                                            handler.post(UnregisterCallbacksRunnable(application, callbacks))
                                        }
                                        true
                                    }
                                }
                            } catch (_: Throwable) {
                                // Any reflection failure is swallowed and counts as not recreated,
                                // so the plain recreate below still runs.
                                false
                            }
                        } else {
                            false
                        }
                    }
                    if (!perfectRecreate) {
                        activity.recreate()
                    }
                }
            }
            1 -> {
                val player = target as androidx.media3.exoplayer.ExoPlayerImpl
                val positionMs = player.maxSeekToPreviousPosition
                val event = androidx.media3.common.util.ListenerSet.Event<androidx.media3.common.Player.Listener> { it.onMaxSeekToPreviousPositionChanged(positionMs) }
                val listeners = player.listeners
                // A flag of -1 queues the event without tying it to one event type, and
                // flushEvents delivers it to the listeners at once instead of waiting for a later
                // flush.
                listeners.queueEvent(-1, event)
                listeners.flushEvents()
            }
            2 -> {
                Guards.check(target)
                // Always fails
                throw NullPointerException()
            }
            3 -> {
                val target = target as DefaultAnalyticsCollector
                val eventTime = target.currentEventTime()
                // The event is sent using the collector's current event time, and the listener set
                // is released only afterwards, so the listeners still receive this last event.
                target.sendEvent(eventTime, 1028, ListenerEvent(eventTime, 6))
                target.listeners.release()
            }
            4 -> {
                val target = target as DashMediaSource
                target.processManifest(false)
            }
            5 -> {
                val target = target as DefaultDrmSessionManager.PreacquiredSessionReference
                // The isReleased check makes this idempotent: a second run neither releases the
                // session again nor removes the reference twice.
                if (!target.isReleased) {
                    val sessionToRelease = target.session
                    if (sessionToRelease != null) {
                        sessionToRelease.release(target.eventDispatcher)
                    }
                    // The reference removes itself from its owning manager's list of preacquired
                    // references, then is marked released.
                    target.`this$0`.preacquiredSessionReferences.remove(target)
                    target.isReleased = true
                }
            }
            6 -> {
                (target as androidx.media3.exoplayer.hls.HlsSampleStreamWrapper).maybeFinishPrepare()
            }
            7 -> {
                (target as LegacyPlayerControlView).hide()
            }
            8 -> {
                val target = target as androidx.media3.ui.PlayerControlViewLayoutManager
                target.setUxState(2)
            }
            9 -> {
                val target = target as Context
                androidx.profileinstaller.ProfileInstaller.writeProfile(target, ProfileExecutor(2), null)
            }
            10 -> {
                target as PendingJob
                throw NullPointerException()
            }
            11 -> {
                // requestLayout only schedules a new measure and layout pass for the view; it does
                // not lay out the view at once.
                val target = target as View
                target.requestLayout()
            }
            12 -> {
                (target as com.google.android.material.search.SearchView).show()
            }
            13 -> {
                val target = target as ToggleWidget
                target.setActive(true)
            }
            14 -> {
                val target = target as LoginController
                // The static helper is given the controller explicitly and notifies that
                // controller's listeners that login has completed.
                LoginController.notifyListenersLoggedIn(target)
            }
            15 -> {
                val target = target as BlackoutController
                val mediaControlBlackoutToastMsg =
                    (AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.partial_blackout_media_control)
                ToastHelper.show(target.context, mediaControlBlackoutToastMsg, 7L)
            }
            17 -> {
                val target = target as AlertDispatcher
                val manager = AlertManager.getInstance()
                // Only one alert is taken per run. While the subject does not accept it (hasObservers()
                // false), it is kept in queue.queue so it is not lost.
                val al = target.pendingAlerts.poll() as AlertBase?
                if (al != null) {
                    val queue = manager.queue
                    val subject = queue.subject
                    // An alert is pushed to the subject only while someone observes it; otherwise
                    // it is parked in the manager's queue.
                    if (subject.hasObservers()) {
                        subject.onNext(al)
                    } else {
                        queue.queue.add(al)
                    }
                }
            }
            18 -> {
                val target = target as MainShellActivity
                // TV devices stay in this activity and get the main TV fragment added; phones are
                // routed elsewhere and this activity finishes.
                if (AppManager.isTvDevice) {
                    var fragment: CoreFragment? = null
                    try {
                        // The fragment is created reflectively; if that fails the error is logged,
                        // fragment stays null and nothing is added.
                        fragment = TvMainFragment::class.java.newInstance() as CoreFragment
                    } catch (e: Exception) {
                        EventLogger.getInstance().logDebug(target.logTag, "Failed to find tv controller class with exception $e")
                    }
                    if (fragment != null) {
                        target.fragmentNavigator.add(fragment)
                    }
                } else {
                    //for accurate session ID
                    val sessionId = SessionManager.getInstance().sessionIdString
                    // The previous id is compared before it is overwritten, so sessionChanged is
                    // true on the first launch and whenever the session id changes, for example
                    // from one value to another.
                    val sessionChanged = MainShellActivity.lastSessionId != sessionId
                    // The non-null assertion requires SessionManager to have a session id by now;
                    // a null id throws here.
                    MainShellActivity.lastSessionId = sessionId!!
                    val deepLinkRouter = target.deepLinkRouter
                    val intent = target.intent
                    var isMobileDeeplink = false
                    val deepLinkUri = if (intent != null) DeeplinkIntentParser.getDeeplinkUri(
                        intent
                    ) else null
                    if (deepLinkUri != null) {
                        // A deeplink counts as a mobile deeplink only when its text does not
                        // contain the app's launch target string; with no URI the flag stays
                        // false.
                        isMobileDeeplink =
                            !deepLinkUri.toString().contains(target.getString(R.string.lmao_launch_target_app))
                    }
                    if (isMobileDeeplink) {
                        var deeplinkUri: Uri? = null
                        val intent = target.intent
                        if (intent != null) {
                            deeplinkUri = DeeplinkIntentParser.getDeeplinkUri(intent)
                        }
                        EventLogger.getInstance().logDebug(deepLinkRouter.tag, "Dispatch deeplink for Mobile")
                        // The URI is wrapped in a VIEW intent so the system picks the activity
                        // that handles it.
                        val deeplinkIntent = Intent(Intent.ACTION_VIEW, deeplinkUri)
                        // Checking resolveActivity first avoids ActivityNotFoundException; an
                        // unhandled URI is only logged.
                        if (deeplinkIntent.resolveActivity(target.packageManager) != null) {
                            // FLAG_ACTIVITY_NEW_DOCUMENT opens the handling activity as its own
                            // document task.
                            deeplinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                            target.startActivity(deeplinkIntent)
                        } else {
                            EventLogger.getInstance().logError(deepLinkRouter.tag, "Failed to find activity for mobile deeplink: $deeplinkUri")
                        }
                    } else {
                        EventLogger.getInstance().logDebug("DevDebug", "Starting Mobile Main Activity")
                        // The main activity is started with a request code of -1 and extras that
                        // allow the launch and carry whether the session changed.
                        CommonUtils.launchActivityForResult(
                            target, AppConfig.mainActivityClass(), null,
                            -1, Intent().putExtra("allow_app_launch", true).putExtra(
                                "starting_for_new_session", sessionChanged
                            )
                        )
                    }
                    // The shell activity finishes on both phone paths, after the next activity has
                    // been started.
                    target.finish()
                }
            }
            19 -> {
                val target = target as EPGFilterListFragment
                // The spinner is hidden before the empty state is recomputed, so that state is
                // updated with the list already loaded.
                target.progressBar.setVisibility(View.GONE)
                target.updateEmptyState()
            }
            20 -> {
                val target = target as ModuleListActivity
                target.adapter.notifyDataSetChanged()
            }
            21 -> {
                val target = target as MobilePlaybackFragment
                // These flags hide the status and navigation bars together, keep layout stable as
                // they appear, and use the immersive mode in which an edge swipe brings the bars
                // back.
                target.window!!.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            }
            22 -> {
                val target = target as ContentData
                // The content is opened from whichever activity AppManager reports as current, not
                // from an activity held by this runnable.
                AppConfig.openContent(AppManager.getCurrentActivity(), target, null)
            }
            23 -> {
                val target = target as ControlsAnimationListener
                val fragment = target.fragment
                fragment.progressView.setVisibility(View.GONE)
                val controller = fragment.playbackGestureController
                // The progress view is refreshed with the gesture controller's position, duration
                // and buffered position only when a controller exists; it stays hidden either way.
                if (controller != null) {
                    fragment.progressView.update(
                        controller.getCurrentPosition(), controller.getDuration(),
                        controller.getBufferedPosition()
                    )
                }
            }
            24 -> {
                val target = target as InlineInfoModule
                EventLogger.getInstance().logDebug("h", "Schedule hide Inline Info Module")
                val hideTask = target.hideTask
                val handler = target.mainHandler
                // Removing the pending hide task first keeps at most one copy queued, and the zero
                // delay posts it to run as soon as the main handler reaches it.
                handler.removeCallbacks(hideTask)
                handler.postDelayed(hideTask, 0L)
            }
            25 -> {
                val target = target as MovieRecordingDetailsFragment2
                // The text is focused for accessibility
                // services.
                target.discontinuityText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
            }
            26 -> {
                val target = target as SimpleDraweeView
                target.setImageResource(R.drawable.default_marketing_image)
            }
            27 -> {
                val target = target as SearchScreenController
                target.resultsFrame.requestFocus()
            }
            28 -> {
                val target = target as ManageRecordingsFragment2
                // Only when the remembered position was beyond index 1 and selection is now back
                // on row 0 is the first row redrawn, for example lastPosition 3 with
                // selectedPosition 0.
                if (target.lastPosition > 1 && target.rowsFragment.selectedPosition == 0) {
                    target.rowsAdapter.notifyItemRangeChanged(0, 1)
                    // lastPosition is set to the current selection, 0 here, so the same condition
                    // does not trigger again until the selection moves past index 1.
                    target.lastPosition = target.rowsFragment.selectedPosition
                }
            }
            else -> {
                val target = target as RecordingSettingsConstants
                val holder = target.focusHolder
                // Focus is requested only when both the holder and its view are present; otherwise
                // the run does nothing.
                if (holder != null) {
                    val view = holder.view
                    if (view != null) {
                        view.requestFocus()
                    }
                }
            }
        }
    }
}
