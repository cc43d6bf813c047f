/*
 * Acts as one adapter object for several callback interfaces: RxJava 3 Function and Consumer, a
 * media3 ListenerSet event, a text track info factory, an RxJava 1 Func2, a display change
 * listener and a dialog callback. target and extra hold the objects each use needs, and every
 * interface method casts them and its own arguments to the types its branch expects. In apply,
 * call and invoke the kind value picks the branch, accept only tests for kind 0, and create,
 * onCreated and onDisplayChanged ignore kind. A callback must therefore be built with the kind and
 * objects that match the interface it is handed to; any mismatch fails with ClassCastException
 * only when the callback fires.
 */
package app.playback

import android.app.AlertDialog
import android.util.TimingLogger
import android.view.Display
import android.view.View

import androidx.media3.common.TrackGroup
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector

import com.arvigwifi.tv.platform.R
import com.google.common.collect.ImmutableList
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ActionHandler
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.PagedRecommendationsDataSource
import com.symerex.client.connect.core.eas.rest.Alert
import com.symerex.client.connect.core.epg.EpgDataLoader
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.context.DeviceInfo
import com.symerex.client.connect.core.log.event.context.EventContext
import com.symerex.client.connect.core.media.authorization.PlaybackException
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.media.playback.PlaybackHDMIListener
import com.symerex.client.connect.core.models.SeriesEpisodes2
import com.symerex.client.connect.core.ondemand.OnDemandService
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.HDMIListener
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.util.StringUtils

import io.reactivex.rxjava3.internal.operators.observable.ObservableFlatMapCompletableCompletable

import java.util.concurrent.TimeUnit

import alert.AlertBase
import alert.ErrorAlert
import app.error2.ErrorLabel
import app.player.BasePlayer
import app.player.PlayerAction as PlayerTimeoutAction
import app.request2.SearchResult
import app.startup.StartupTasks
import alerts.AlertHandler as EasAlertHandler
import playback.PlaybackSession
import playback.PlaybackSessionFetcher
import bratera.PlaybackCheck

/**
 * Not so generic generic callback, distinguished by an internal tag
 */
class SwitchCallback(
    val kind: Int,
    val target: Any?,
    val extra: Any?
) : io.reactivex.rxjava3.functions.Function<Any, Any>,
    io.reactivex.rxjava3.functions.Consumer<Any>,
    androidx.media3.common.util.ListenerSet.Event<Any?>,
    DefaultTrackSelector.TrackInfo.Factory<DefaultTrackSelector.TextTrackInfo>,
    rx.functions.Func2<Any?, Any?, Any?>,
    HDMIListener.OnDisplayChangedListener,
    AlertBase.DialogCallback {

    /**
     * For kind 0 the alert goes to the EAS handler with extra as its second argument, and the
     * returned stream is subscribed with no callbacks of its own; every other kind treats the
     * parameter as the Throwable from an advertising id lookup and reports it to the EventContext
     * together with the DeviceInfo.
     */
    override fun accept(parameter: Any) {
        if (kind == 0) {
            val handler = target as EasAlertHandler
            val s = extra as String
            val alert = parameter as Alert?
            if (alert != null) {
                handler.handleAlert(alert, s).subscribe()
            } else EventLogger.getInstance().logError(
                "EASAlertListener",
                "got null alert!"
            )
        } else (target as EventContext).onAdvertisingIdException(
            extra as DeviceInfo,
            parameter as Throwable
        )
    }

    override fun apply(parameter: Any): Any {
        return when (kind) {
            0 -> { //complete if a url template is already known for the media class, else pass the error on
                val builder = target as PlaybackUrlBuilder
                // extra must be a MEDIA_CLASS value, and its toString() form is the key used for
                // the template lookup below.
                val mediaClass = extra as MediaConstants.MEDIA_CLASS
                val error = parameter as Throwable

                if (builder.getUrlTemplate2(mediaClass.toString()) != null)
                        io.reactivex.rxjava3.core.Completable.complete()
                    else io.reactivex.rxjava3.core.Completable.error(error)
            }
            1 -> {
                val tasks = target as StartupTasks
                val check = extra as PlaybackCheck
                val refreshed = parameter as Boolean

                val launcher = StartupTasks.launcher
                // A finished refresh succeeds at once. Otherwise, when startupRefresh is set and
                // the check is required, each item of the fallback check is mapped to a
                // Completable by ActionHandler with delayErrors false, so the first failure ends
                // the whole Completable; in any other case it fails with a PlaybackException built
                // from the check's priority.
                if (refreshed)
                    io.reactivex.rxjava3.core.Completable.complete()
                else if (tasks.startupRefresh && check.isRequired) {
                    val observable = check.checkFallback()
                    val handler = ActionHandler(check, 1)
                    ObservableFlatMapCompletableCompletable(observable, handler as io.reactivex.rxjava3.functions.Function<Boolean, io.reactivex.rxjava3.core.CompletableSource>, false)
                } else {
                    io.reactivex.rxjava3.core.Completable.error(PlaybackException(check.priority))
                }
            }
            else -> {
                val service = target as OnDemandService
                val s = extra as String
                val result = parameter as SearchResult

                val pool = SeriesEpisodes2.DEFAULT_POOL
                // An empty search result falls back to fetching series details for the id in
                // extra, and an empty id yields an error Observable instead of a request; a
                // non-empty result is passed through as a single-item Observable, so both paths
                // emit the same RxJava 3 type.
                if (StringUtils.isEmptyCollection(result.items)) {
                        hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Observable(
                            if (StringUtils.isEmptyString(s)) rx.Observable.error(
                                Throwable("Series ID is empty!")
                            ) else OnDemandService.withErrorHandling(
                                service.api.getSeriesDetailsVidless(s)
                            )
                        )
                    } else io.reactivex.rxjava3.core.Observable.just(result)
            }
        }
    }

    /**
     * Builds one track entry per index of the group, so support must hold at least group.length values
     * or the loop reads past its end.
     */
    override fun create(
        i: Int,
        group: TrackGroup,
        support: IntArray
    ): List<DefaultTrackSelector.TextTrackInfo> {
        // target carries the selector parameters and extra the language string, both passed
        // unchanged into every TextTrackInfo built here.
        val parameters = target as DefaultTrackSelector.Parameters
        val language = extra as String

        val builder = ImmutableList.builder<DefaultTrackSelector.TextTrackInfo>()
        for (index in 0 until group.length) {
            // i is shared by every entry, while index and support[index] change per track, so
            // entries come out in track order within the group.
            builder.add(DefaultTrackSelector.TextTrackInfo(i, group, index, parameters, support[index], language))
        }
        return builder.build()
    }

    /**
     * The DMA in target is stored as soon as the dialog is created, whatever the user later does
     * with it.
     */
    override fun onCreated(dialog: AlertDialog) {
        val dma = target as String
        val inHomeDma = extra as Boolean

        val mode = ContentUtils
        val editor = PreferencesManager.getInstance().editor
        editor.putString("LAST_ALERT_SHOWN_DMA", dma)
        editor.apply()

        // The home DMA flag is only set to true here, not cleared, and it goes through a second
        // editor with its own apply().
        if (inHomeDma) {
            val homeEditor = PreferencesManager.getInstance().editor
            homeEditor.putBoolean("IS_IN_HOME_DMA_ALERT_SHOWN", true)
            homeEditor.apply()
        }
    }

    override fun onDisplayChanged() {
        val player = target as BasePlayer
        val hdmiListener: HDMIListener = extra as PlaybackHDMIListener

        val view: View? = player.videoSurface.getView()
        // A view that is not attached to a window has no display, and a null display counts as
        // off.
        val display = if (view != null) view.display else null

        val hdmiOut = hdmiListener.isHdmiConnected()
        // displayOn needs all four conditions; a valid display in STATE_ON with HDMI disconnected
        // still counts as off, which on a TV device with an attached view starts the timeout
        // below.
        val displayOn = display != null && display.isValid && display.state == Display.STATE_ON && hdmiOut
        if (display == null) {
            EventLogger.getInstance().logDebug(
                "BasePlayer",
                "display is null"
            )
        } else {
            val logger = EventLogger.getInstance()
            // presentationFlag is the masked bit, so the log shows either 0 or the
            // FLAG_PRESENTATION value itself rather than true or false.
            val presentationFlag = display.flags and Display.FLAG_PRESENTATION
            logger.logDebug(
                "BasePlayer",
                "\nvideo surface display is valid == " + display.isValid +
                    "\nvideo display state == " + display.state +
                    "\nvideo is a presentation display == " + presentationFlag +
                    "\nhdmi out == " + hdmiOut
            )
        }

        // Only non-TV devices block, and only for a presentation display; because terminated is
        // checked and set first, playback is stopped at most once per player, but the error alert
        // is shown on every such display change.
        if (displayOn && !AppManager.isTvDevice) {
            // display is non-null whenever displayOn is true, so the fallback to 0 does not apply
            // on this path.
            if (((display?.flags ?: 0) and Display.FLAG_PRESENTATION) > 0) {
                EventLogger.getInstance()
                    .logDebug("BasePlayer", "blocking external display")
                EventLogger.getInstance().logVerbose(
                    "BasePlayer",
                    "blockExternalDisplay() calling terminate()"
                )
                if (!player.terminated) {
                    player.terminated = true
                    EventLogger.getInstance()
                        .logVerbose("h", "terminate() calling stopPlayback()")
                    player.stopPlayback2()
                }
                val builder = ErrorAlert.ErrorAlertBuilder(ErrorType.MEDIA_ERROR)
                builder.titleId = R.string.external_display_connect_title
                builder.messageId =
                    R.string.external_display_connect_message
                // The code shown in the alert is built from an ErrorLabel with prefix MED and
                // index 1, and the alert reports analytics under the category NONE.
                val label = ErrorLabel("MED")
                label.index = 1
                builder.code = label.build()
                builder.analyticsCategory = "NONE"
                builder.show()
            }
        } else if (!displayOn && AppManager.isTvDevice && view != null && view.isAttachedToWindow) {
            //display changed so start 15 sec timeout
            val subscription = BasePlayer.rxInterop
            // BasePlayer.rxInterop is shared by all players, so the previous timer, whichever
            // player armed it, is unsubscribed first and at most one PlayerTimeoutAction is
            // pending at a time.
            if (subscription != null) subscription.unsubscribe()
            BasePlayer.rxInterop =
                rx.Completable.complete().delay(15L, TimeUnit.SECONDS)
                    .subscribe(PlayerTimeoutAction(player, 1))
        } else if (displayOn && AppManager.isTvDevice && view != null && view.isAttachedToWindow) {
            // When the display comes back on a TV device, the pending timeout is cancelled without
            // arming a new one; rxInterop keeps the already unsubscribed subscription.
            val subscription = BasePlayer.rxInterop
            if (subscription != null) subscription.unsubscribe()
        }
    }

    override fun call(o: Any?, o1: Any?): Any? {
        return when (kind) {
            8 -> {
                val dataSource = target as PagedRecommendationsDataSource
                val list = extra as List<String>
                val list1 = o as List<ContentData>
                val list2 = o1 as List<ContentData>

                // The two lists are concatenated first, and if either is empty that concatenation
                // is returned as is, with no reordering or filtering.
                val list3: ArrayList<ContentData> = ArrayList(list1)
                list3.addAll(list2)
                if (!StringUtils.isEmptyCollection(list1) && !StringUtils.isEmptyCollection(list2)) {
                    val map = HashMap<String, ContentData>()
                    // Each item is keyed by metadata_root_id, taken from series when refTypeName
                    // is series in any case and from sharedRef otherwise; an item from the second
                    // list replaces one from the first with the same key.
                    for (data in list3) {
                        if ("series".equals(data.refTypeName, ignoreCase = true)) {
                            map[data.series.metadata_root_id] = data
                        } else {
                            map[data.sharedRef.metadata_root_id] = data
                        }
                    }
                    list3.clear()
                    // The result follows the order of the id list in extra and keeps only ids
                    // found in the map; for example first list [A], second list [B] and ids [B, X,
                    // A] give [B, A], and an id repeated in extra repeats its item.
                    for (s in list) {
                        val data = map[s]
                        if (data != null) {
                            list3.add(data)
                        }
                    }
                }
                list3
            }
            9 -> {
                val loader = target as EpgDataLoader
                val s = extra as String
                val list1 = o as List<*>
                val list2 = o1 as List<*>

                // Kind 9 hands the string and both channel lists to EpgDataLoader.mergeChannels
                // and returns its result unchanged.
                EpgDataLoader.mergeChannels(loader, s, list1, list2)
            }
            else -> {
                val fetcher = target as PlaybackSessionFetcher
                val logger = extra as TimingLogger
                val data = o as ContentData
                val data1 = o1 as ContentData
                // addSplit records the time since the previous split, so this split covers the
                // wait for both details and the later one covers building the session.
                logger.addSplit("get channel and program details")
                // The first value is the channel content and the second the program content; the
                // same channel object fills both content and channelContent.
                val session = PlaybackSession()
                session.mediaType = fetcher.request.mediaType
                session.content = data
                session.channelContent = data
                session.programContent = data1
                // Logged content info is updated only when the channel data has an EPG channel and
                // the program data has a program; the session is returned either way.
                if (data.epgChannel != null && data1.program != null) {
                    EventLogger.getInstance()
                        .contentInfo
                        .update(data.epgChannel, data1.program)
                }
                logger.addSplit("create session model object")
                session
            }
        }
    }

    /**
     * Calls one AnalyticsListener callback on the listener passed in, with target as the
     * EventTime; kinds 0 to 5 pick a specific callback and any other value reports the player as
     * released.
     */
    override fun invoke(o: Any?) {
        when (kind) {
            0 -> {
                (o as androidx.media3.exoplayer.analytics.AnalyticsListener).onDrmKeysLoaded(target as androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime?)
            }
            1 -> {
                (o as androidx.media3.exoplayer.analytics.AnalyticsListener).onDrmKeysRestored(target as androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime?)
            }
            2 -> {
                (o as androidx.media3.exoplayer.analytics.AnalyticsListener).onDrmKeysRemoved(target as androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime?)
            }
            3 -> {
                (o as androidx.media3.exoplayer.analytics.AnalyticsListener).onDrmSessionReleased(target as androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime?)
            }
            4 -> {
                // Only kind 4 uses extra, as the PlaybackException passed to onPlayerError.
                val error = extra as androidx.media3.common.PlaybackException
                (o as androidx.media3.exoplayer.analytics.AnalyticsListener).onPlayerError(target as androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime?, error)
            }
            5 -> {
                (o as androidx.media3.exoplayer.analytics.AnalyticsListener).onSeekStarted(target as androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime?)
            }
            else -> {
                (o as androidx.media3.exoplayer.analytics.AnalyticsListener).onPlayerReleased(target as androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime?)
            }
        }
    }
}
