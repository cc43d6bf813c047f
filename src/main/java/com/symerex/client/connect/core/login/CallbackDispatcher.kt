/*
 * Acts as one listener object for many call sites by implementing several callback interfaces at
 * once. The constructor captures kind, target and data. Each interface method switches on kind
 * where it has more than one case, casts target, data and the incoming value to the types that
 * case expects, then forwards them or does the work inline. An instance is built for one case, so
 * calling a method whose case does not match the captured objects fails at the casts with
 * ClassCastException. onAction and invoke(listener, flags) ignore kind.
 */
package com.symerex.client.connect.core.login

import functions.Action
import alert.AlertBase
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import android.content.Context
import android.view.View
import androidx.media3.common.FlagSet
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import rx.functions.Action1
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.context.DeviceInfo
import com.symerex.client.connect.core.log.event.context.EventContext
import com.symerex.client.connect.core.sequencer.tasks.VendingTask
import com.symerex.client.connect.core.sequencer.tasks.VendingUpdateException
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.mobile.login.LoginFragment
import com.symerex.client.connect.tv.MediaResumer
import com.symerex.client.connect.tv.playback.BackgroundPlaybackFragment
import com.symerex.client.connect.tv.playback.PinCheckCallback
import com.symerex.client.connect.tv.playback.PinCheckHandler
import com.symerex.client.connect.tv.playback.PlaybackHelper
import com.symerex.client.connect.tv.settings.parental.TVParentalControlOverlay
import com.symerex.client.mediaengine.PlayerBufferingCause
import com.symerex.client.rest.data.TemplateResponse
import com.symerex.client.util.TimeUtils
import com.symerex.client.util.uninterruptableExecutor
import app.error2.DialogTextIds
import rx.SingleEmitter
import app.details.episodes.SeriesPresenter as EpisodeListPresenter
import kotlin.jvm.internal.Ref
import androidx.media3.common.util.ListenerSet
import io.reactivex.rxjava3.functions.Consumer
import app.player.PlaybackTiming
import app.playback.PlaybackUrlBuilder
import java.util.concurrent.CountDownLatch

// Shared callback for several call sites; [kind] selects which call site a method serves.
class CallbackDispatcher(
    val kind: Int,
    val target: Any,
    val data: Any,
) : AlertBase.ButtonListener,
    Action1<Any?>,
    Consumer<Any>,
    ListenerSet.Event<Any?>,
    ListenerSet.IterationFinishedEvent<Any?>,
    AlertBase.ActionCallback {

    /**
     * Ignores kind: it fails the VendingTask held in target with a VendingUpdateException built
     * from the string in data.
     */
    override fun onAction() {
        val task = target as VendingTask
        val dictionary =
            data as String
        task.taskError(VendingUpdateException(dictionary))
    }

    /**
     * The emitted value o changes type with kind: a String for 0, a Boolean limit flag for 1, a
     * Throwable for 2, a TemplateResponse for 3 and a Long for every other kind.
     */
    override fun accept(o: Any) {
        when (kind) {
            0 -> {
                val presenter =
                    target as EpisodeListPresenter
                val s2 =
                    data as String
                val s1 = o as String
                // The season to load comes from the captured data string, not from the emitted
                // value.
                presenter.loadSeason(s2)
                presenter.dispose()
                return
            }
            1 -> {
                val context =
                    target as Context
                val deviceInfo =
                    data as DeviceInfo
                val limited =
                    o as Boolean
                // Passes the emitted limit flag, together with the captured device info, to the
                // advertising-id helper on EventContext.
                EventContext.applyFireTvAdvertisingId(
                    context,
                    deviceInfo,
                    limited
                )
                return
            }
            2 -> {
                val eventContext =
                    target as EventContext
                val deviceInfo =
                    data as DeviceInfo
                val throwable = o as Throwable
                // Error side of the same advertising-id lookup: the failure goes to EventContext
                // along with the context and device info captured at construction.
                EventContext.onGooglePlayAdvertisingIdError(
                    eventContext,
                    deviceInfo,
                    throwable
                )
                return
            }
            3 -> {
                val p = target as PlaybackUrlBuilder
                val s2 =
                    data as String
                val templateResponse = o as TemplateResponse
                PlaybackUrlBuilder.log(
                    "Storing Media Url Template $s2 : ${templateResponse.template}"
                )
                // Builds one preference key per template name; for example, data "live" stores the
                // template under "URL_TEMPLATE_live", and a later store for the same name
                // overwrites it.
                val key = "URL_TEMPLATE_$s2"
                p.preferences.edit().putString(key, templateResponse.template).apply()
                return
            }
            else -> {
                val c = target as BackgroundPlaybackFragment
                val cause = data as PlayerBufferingCause
                val update = o as Long
                // NEW_SESSION only logs the content being acquired; every other cause also stamps
                // the pause and seek start times before logging.
                if (cause === PlayerBufferingCause.NEW_SESSION) {
                    val currentContent = c.currentContent
                    EventLogger.getInstance().logDebug(
                        "INITBUFFERINGDEBUG",
                        "Showing buffering spinner when acquiring new content, media type = {}, ID = {}",
                        currentContent?.mediaType?.name, currentContent?.content?.id
                    )
                } else {
                    val tracker = c.positionTracker
                    // Zero means no start time is being tracked, so an existing start time is kept
                    // and only the first buffering event after a reset sets it.
                    if (tracker.pauseStartMs == 0L) {
                        tracker.pauseStartMs = TimeUtils.nowMs()
                    }
                    if (tracker.seekStartMs == 0L) {
                        tracker.seekStartMs = TimeUtils.nowMs()
                    }
                    // NETWORK and SEEK get their own log tags; any other cause that is not a new
                    // session is logged under the resume tag.
                    val tag = when (cause) {
                        PlayerBufferingCause.NETWORK -> "BUFFERINGDEBUG"
                        PlayerBufferingCause.SEEK -> "SEEKBUFFERINGDEBUG"
                        else -> "RESUMEBUFFERINGDEBUG"
                    }
                    // The !! requires the fragment to have a media session whenever buffering has
                    // a cause other than NEW_SESSION.
                    EventLogger.getInstance().logWarn(
                        tag,
                        "Showing buffering spinner, most recent connection records: " + c.mediaSession!!.session.getConnectionRecords()
                    )
                }
                // The spinner is shown for every cause, after the logging.
                c.bufferingSpinner.visibility = View.VISIBLE
                return
            }
        }
    }

    /**
     * The incoming value o is a nullable ContentData for kind 0, a SingleEmitter for kind 1, and a
     * Throwable for every other kind.
     */
    override fun call(o: Any?) {
        when (kind) {
            0 -> {
                val resumer =
                    target as MediaResumer
                val request = data as ContentData
                val response = o as ContentData?
                val contentHost = resumer.contentHost
                val menuHost = resumer.menuHost
                // If the response, its recording or its program is missing, playback falls back to
                // plain content loading with no resume position.
                if (response == null || response.recording == null || response.program == null) {
                    EventLogger.getInstance().logDebug(
                        "b", "Media resume: could not get recording"
                                + "for content {}, error: {}", request.id, "No recording found"
                    )
                    val helper = PlaybackHelper(contentHost, menuHost)
                    helper.loadContent(false)
                } else {
                    val timing = PlaybackTiming(request)
                    timing.autoPlay = false
                    timing.resumable = false
                    val start = PlaybackTiming.getStartOffset(request)
                    val request2 = ContentUtils.getResumePosition(request.id)
                    // The saved position is clamped into 0..start. With start 600 and saved 120,
                    // resume is 120, which differs from start, so playback begins at 120. With
                    // saved 900, resume equals start, so playback begins at 0. With saved -5,
                    // resume becomes 0, so playback also begins at 0.
                    var resume = Math.min(request2, start)
                    resume = Math.max(resume, 0L)
                    if (resume != start) {
                        timing.startPosition = resume
                    } else {
                        timing.startPosition = 0L
                    }
                    timing.stalled = true
                    val helper = PlaybackHelper(contentHost, menuHost)
                    helper.startRequest(timing)
                }
                return
            }
            1 -> {
                val q = target as PinCheckHandler
                val rating =
                    data as String
                val pair = o as SingleEmitter<*>
                // The emitter goes to PinCheckCallback with the handler; the overlay gets the
                // rating from data and the handler's menuHost.
                val callback = PinCheckCallback(q, pair)
                TVParentalControlOverlay.showPinCheck(rating, q.menuHost, callback)
                return
            }
            else -> {
                val ref = target as Ref.ObjectRef<Throwable>
                val latch = data as CountDownLatch
                val throwable = o as Throwable
                val executor = uninterruptableExecutor
                // The error is stored before the countdown, so a thread that returns from await on
                // this latch reads it from ref.
                ref.element = throwable
                latch.countDown()
                return
            }
        }
    }

    /**
     * For kind 0, the pressed button index is relayed to LoginController with the captured Action;
     * every other kind forwards it to LoginFragment with the captured DialogTextIds.
     */
    override fun onClick(i: Int) {
        when (kind) {
            0 -> {
                val controller =
                    target as LoginController
                val alertRes =
                    data as Action
                LoginController.relayHsnGenericFailureAlert(controller, alertRes, i)
                return
            }
            else -> {
                val alertResponseCallback =
                    target as LoginFragment
                val dialogTextIds =
                    data as DialogTextIds
                LoginFragment.invokeAuthErrorAlertAction(
                    alertResponseCallback,
                    dialogTextIds,
                    i
                )
                return
            }
        }
    }

    /**
     * Runs when a ListenerSet iteration finishes. It wraps the flags with the collector's
     * eventTimes and reports them with the Player captured in data.
     */
    override fun invoke(listener: Any?, flags: FlagSet) {
        val state = target as DefaultAnalyticsCollector
        val source =
            data as Player
        (listener as AnalyticsListener).onEvents(
            source,
            AnalyticsListener.Events(flags, state.eventTimes)
        )
    }

    /**
     * Kind 0 reports a seek start and kind 2 a player release. Any other kind, including 1,
     * reports the VideoSize captured in data. Each call passes null as the event time.
     */
    override fun invoke(listener: Any?) {
        when (kind) {
            0 -> {
                val dispatchListener = listener as AnalyticsListener
                dispatchListener.onSeekStarted(null)
                return
            }
            2 -> {
                val dispatchListener = listener as AnalyticsListener
                dispatchListener.onPlayerReleased(null)
                return
            }
            else -> {
                val state = data as VideoSize
                val dispatchListener =
                    listener as AnalyticsListener
                dispatchListener.onVideoSizeChanged(null, state)
                val value = state.width
                // Also calls the overload that takes width, height, rotation and pixel ratio
                // separately, so listeners that override either form receive the size.
                dispatchListener.onVideoSizeChanged(null, value, state.height, state.unappliedRotationDegrees, state.pixelWidthHeightRatio)
                return
            }
        }
    }
}
