package com.symerex.client.connect.mobile.playback

import app.details.episodes.ShowAction
import alert.SimpleAlert
import android.app.Activity
import android.app.Dialog
import android.content.IntentFilter
import android.graphics.Point
import com.arvigwifi.tv.platform.R
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.common.collect.ImmutableList
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.media.data.ResumableContent
import com.symerex.client.connect.core.media.playback.ui.MediaPlaybackController
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException
import com.symerex.client.connect.core.pcd.ScreenLoader
import com.symerex.client.connect.core.postroll.PostrollAd
import com.symerex.client.connect.core.sequencer.tasks.GooglePlayServicesCheckTask
import com.symerex.client.connect.core.sequencer.tasks.PlayServicesReceiver
import com.symerex.client.connect.core.sequencer.tasks.PlayServicesDismissListener
import com.symerex.client.connect.tv.MediaResumer
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.TvPlaybackHost
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.menu.MenuHost
import com.symerex.client.connect.tv.playback.PlaybackHeaderViewBinder
import com.symerex.client.rest.RestUtil
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import com.symerex.client.util.launchRxSingleEmitter
import dialogs.IndexedDialogCallback
import app.error2.ErrorLabel
import app.helpers.AppLogger
import kotlin.coroutines.CoroutineContext
import app.error.NetworkErrorAlert
import app.player.ClearBlackoutOnDismiss
import player.StartoverAlertState
import app.tv.playback.TvPlaybackResolutionPresenter
import retrofit2.HttpException
import playback.PlaybackSession
import subscribers.ProgramLatchSubscriber
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

// Callback shared by several screens and interfaces; [kind] selects what call and invoke do.
class CallbackHandler(
    @JvmField val kind: Int, @JvmField val owner: Any?, @JvmField val extra: Any?
) : rx.functions.Action1<Any?>, androidx.media3.common.util.ListenerSet.Event<Any?>, j2.g_2.g_3.a_2<j2.g_2.h_2>, l.a_2<Any?, Any?>, io.reactivex.rxjava3.core.MaybeOnSubscribe<Any>, io.reactivex.rxjava3.core.ObservableOnSubscribe<Any>, io.reactivex.rxjava3.core.SingleOnSubscribe<Any> {

    /**
     * For the single-emitter interface, the coroutine block in extra runs on the context in owner
     * and sends its result to the emitter.
     */
    override fun a(emitter: io.reactivex.rxjava3.core.SingleEmitter<Any>) {
        launchRxSingleEmitter(owner as CoroutineContext, extra as xf.p_2, emitter)
    }

    override fun apply(input: Any?): Any? {
        val source = owner as l3.a_2.b_2
        val target = input as p3.a_2
        target.t(null)
        throw NullPointerException()
    }

    override fun b(index: Int, group: androidx.media3.common.s_2, supports: IntArray): List<j2.g_2.h_2> {
        val params = owner as j2.g_2.c_2
        val extraSupports = extra as IntArray
        val extraSupport = extraSupports[index]
        // Fields t and u are the width and height limits. Int.MAX_VALUE in either one means no
        // limit, so maxPixels stays unbounded and every track counts as within the limit.
        val maxWidth = params.t
        var maxPixels = Int.MAX_VALUE
        if (maxWidth != Int.MAX_VALUE) {
            val maxHeight = params.u
            if (maxHeight != Int.MAX_VALUE) {
                for (trackIndex in 0 until group.b) {
                    val format = group.e[trackIndex]
                    val width = format.B
                    if (width > 0) {
                        val height = format.C
                        if (height > 0) {
                            val boundWidth: Int
                            val boundHeight: Int
                            // When v is set and the track's orientation differs from the limit's,
                            // the bounds are swapped. For example, a 1080x1920 portrait track
                            // against a 1920x1080 limit is fitted into 1080x1920.
                            if (params.v && (width > height) != (maxWidth > maxHeight)) {
                                boundHeight = maxWidth
                                boundWidth = maxHeight
                            } else {
                                boundWidth = maxWidth
                                boundHeight = maxHeight
                            }
                            val widthProduct = width * boundHeight
                            val heightProduct = height * boundWidth
                            // The bounds are scaled to the track's aspect ratio, rounding up. For
                            // a 1280x720 track in 1920x1080 bounds, 1280*1080 >= 720*1920, so the
                            // point is (1920, ceil(720*1920/1280)) = (1920, 1080).
                            val point = if (widthProduct >= heightProduct) {
                                Point(boundWidth, (heightProduct + width - 1) / width)
                            } else {
                                Point((widthProduct + height - 1) / height, boundHeight)
                            }
                            val formatWidth = format.B
                            val pixels = formatWidth * height
                            // maxPixels becomes the smallest track that still fills at least 98%
                            // of the fitted size in each dimension. Tracks larger than it are
                            // later marked as over the limit.
                            if (formatWidth >= (point.x * 0.98f).toInt() && height >= (point.y * 0.98f).toInt() && pixels < maxPixels) {
                                maxPixels = pixels
                            }
                        }
                    }
                }
            }
        }
        val builder = ImmutableList.Builder<j2.g_2.h_2>()
        for (trackIndex in 0 until group.b) {
            val pixelCount = group.e[trackIndex].b()
            // A pixel count of -1 means the size is unknown; such a track is within the limit only
            // when there is no limit at all.
            val withinLimit = maxPixels == Int.MAX_VALUE || pixelCount != -1 && pixelCount <= maxPixels
            val support = supports[trackIndex]
            builder.add(j2.g_2.h_2(index, group, trackIndex, params, support, extraSupport, withinLimit))
        }
        return builder.build()
    }

    override fun c(task: io.reactivex.rxjava3.core.MaybeEmitter<Any>) {
        val fragment = owner as ScreenLoader
        val screenName = extra as String
        // Pages are loaded one after another in this loop until the cursor comes back empty, and
        // each page is emitted as it arrives.
        task.serialize()
        var pageCursor: String? = null
        var firstIteration = true
        while (true) {
            try {
                val screen = fragment.loadScreen(
                    screenName, pageCursor, firstIteration
                )
                val carousels = screen.carousels
                // Only carousels that AppLogger accepts as supported are kept. A null or empty
                // list is left untouched.
                if ((carousels != null) && !carousels.isEmpty()) {
                    val carouselList = screen.carousels
                    screen.setCarousels(carouselList?.let { list ->
                        list.filter({
                            AppLogger.isSupportedCarousel(it)
                        })
                    })
                }
                pageCursor = screen.pageCursor
                task.onNext(screen)
            } catch (e: Throwable) {
                EventLogger.getInstance().logError(
                    "s", "Error while loading Screen for page {}", pageCursor
                )
                task.onError(e)
                return
            }
            // A null or empty page cursor marks the last page. onComplete is sent only after that
            // page's onNext.
            if (!StringUtils.isNotEmpty(pageCursor)) {
                task.onComplete()
                EventLogger.getInstance().logInfo("s", "PCD Screen Pagination Complete")
                return
            }
            // Only the first request passes true as its first-iteration flag.
            firstIteration = false
        }
    }

    override fun call(value: Any?) {
        when (kind) {
            0 -> {
                val fragment = owner as MobilePlaybackFragment
                val data = extra as ContentData
                val resumableContent = value as ResumableContent
                // If the content should resume and tryPlayContent returns false, the prepared
                // player is resumed in place.
                if (resumableContent.shouldResume) {
                    if (!fragment.tryPlayContent(data)) {
                        val controller = fragment.playbackController
                        if (controller.isPrepared()) {
                            controller.player.getControls().resume()
                        }
                    }
                } else {
                    val type = ResumableContent.Type.STARTOVER
                    if (resumableContent.type == type) {
                        // The pending action is always replaced with the latest one, but the
                        // expired-startover alert is shown only while none is already showing.
                        StartoverAlertState.pendingAction = ShowAction(5, fragment, data)
                        if (!StartoverAlertState.isShowing) {
                            val builder = SimpleAlert.SimpleAlertBuilder()
                            builder.title = R.string.startover_expired_title
                            builder.message = R.string.startover_expired_message
                            builder.positiveButtonText = R.string.ok
                            builder.disableCancel()
                            builder.dialogCallback = IndexedDialogCallback(25)
                            builder.dismissListener = ClearBlackoutOnDismiss()
                            builder.show()
                        }
                    } else {
                        val programProvider = AppManager.epgComponent.getProgramProvider()
                        val channelId = data.channelId
                        val programs = programProvider.getProgramsObservable(TimeUtils.now(), channelId, false)
                        val programRef = AtomicReference<ProgramData?>()
                        val errorRef = AtomicReference<Throwable?>()
                        // This blocks the calling thread until the subscriber has delivered the
                        // current program for the channel or an error.
                        val latch = CountDownLatch(1)
                        AppLogger.awaitForComplete(latch, programs.subscribe(
                            ProgramLatchSubscriber(
                                programRef, latch, errorRef
                            )
                        ))
                        val error = errorRef.get()
                        if (error != null) {
                            // Any program lookup error is passed to AppLogger.propagate. If that
                            // returns, the NullPointerException stops playback from going ahead
                            // with no program.
                            AppLogger.propagate(error)
                            throw NullPointerException()
                        }
                        // Playback falls back to restarting the current content when the program
                        // found cannot be played.
                        if (!fragment.tryPlayContent(ContentDataFactory.fromProgram(programRef.get()))) {
                            fragment.restartPlayback(fragment.playbackContent, fragment.playbackOptions)
                        }
                    }
                }
            }
            1 -> {
                val fragment = owner as MobilePlaybackFragment
                val session = extra as PlaybackSession
                val dataNext = value as ContentData?

                EventLogger.getInstance().logDebug("MobilePlaybackFragment", "Next Episode: $dataNext")
                // The postroll ad is rebuilt on every result, including when no next episode was
                // found.
                fragment.postrollAd = PostrollAd(session.content, dataNext, session.channelContent)

                if (dataNext != null) {
                    EventLogger.getInstance().logDebug(
                        "MobilePlaybackFragment", "Resolved Next Episode is of type - " + dataNext.type
                    )
                    session.liveContent = dataNext
                    val controller = fragment.playbackController
                    val playbackInfo = MediaPlaybackController.getCurrentSession()
                    if (playbackInfo != null) {
                        val playbackView = controller.playbackView
                        // The next-episode button is shown only when the current session reports
                        // live content.
                        playbackView.setNextEpisodeBtnVisibility(playbackInfo.liveContent != null)
                    }
                }
                else{
                    EventLogger.getInstance().logInfo("MobilePlaybackFragment", "Didn't get Resolved Next Episode")
                    session.liveContent = null
                }
            }
            2 -> {
                val resumer = owner as MediaResumer
                val channelId = extra as String
                resumer.resumeChannel(channelId)
            }
            3 -> {
                val binder = owner as PlaybackHeaderViewBinder
                val mediaType = extra as MediaConstants.MEDIA_TYPE
                val throwable = value as Throwable?
                binder.logger.logError(
                    "PlaybackHeaderViewBinder",
                    "Cannot fetch program data for type {} {}",
                    mediaType,
                    throwable
                )
            }
            else -> {
                val host = owner as TvPlaybackHost
                val menuHost = extra as MenuHost
                val throwable = value as Throwable?
                (host as TvMainFragment).hideLoading()
                val presenter = TvPlaybackResolutionPresenter(menuHost)

                // A resolver error gets the resolver's own dialog. All other errors get a generic
                // network alert with retry turned on.
                if (throwable is PlaybackResolverException) {
                    EventLogger.getInstance().logDebug("NET003DEBUG", "TVPlaybackFlowController PlaybackResolverException: {}, {}", throwable.errorCode, throwable.content)
                    presenter.showResolverError((presenter.menu as TvUiNavigator).activity, throwable.errorCode, throwable.content)
                } else {
                    if (throwable is HttpException) {
                        EventLogger.getInstance().logError(
                            "e",
                            "got http error code {}, failing close", throwable.code()
                        )
                    } else {
                        EventLogger.getInstance()
                            .logError("e", app.callbacks.StringJoiner.concat("Playback Resolution failed with error: ", throwable))
                    }
                    val integer = RestUtil.diagnosticCode(throwable)
                    // With no diagnostic code, the alert's error code is an empty string;
                    // otherwise a "NET" label is built from the code and the throwable.
                    val s = if (integer == null) {
                        ""
                    } else {
                        val errorLabel = ErrorLabel("NET")
                        errorLabel.index = integer
                        errorLabel.applyError(throwable)
                        errorLabel.label()
                    }

                    val alertBuilder = NetworkErrorAlert.ErrorAlertBuilder(
                        app.callbacks.StringJoiner.concat("Failed to load ContentData with error: ", throwable)
                    )
                    alertBuilder.setErrorCode(s)
                    alertBuilder.enableRetry()
                    alertBuilder.show()
                }
            }
        }
    }

    override fun d(emitter: io.reactivex.rxjava3.core.ObservableEmitter<Any>) {
        val activity = owner as Activity
        val check = extra as GooglePlayServicesCheckTask
        val applicationContext = activity.applicationContext
        val apiAvailability: GoogleApiAvailability = check.apiAvailability
        // When Play Services are already available, the emitter sends true and completes at once;
        // nothing is registered.
        if (apiAvailability.isGooglePlayServicesAvailable(applicationContext) == ConnectionResult.SUCCESS) {
            emitter.onNext(true)
            emitter.onComplete()
        } else {
            val filter =
                IntentFilter("com.symerex.mobiconnect.PLAY_SERVICES_STATUS_UPDATE")
            val receiver = PlayServicesReceiver(
                applicationContext, check, emitter
            )
            // The status receiver is registered before the error dialog is shown, so a status
            // broadcast sent while the dialog is open is still received.
            m1.a_2.a(applicationContext).b(receiver, filter)
            val isPlayServicesAvailable =
                apiAvailability.isGooglePlayServicesAvailable(applicationContext)
            // Request code 9000 identifies the Play Services resolution result. getErrorDialog can
            // return null, in which case nothing is shown.
            val errorDialog: Dialog? = apiAvailability.getErrorDialog(
                activity, isPlayServicesAvailable, 9000
            )
            if (errorDialog != null) {
                // The dialog cannot be cancelled, so it ends only through dismissal, which hands
                // the availability result to the emitter.
                errorDialog.setCancelable(false)
                errorDialog.setOnDismissListener(
                    PlayServicesDismissListener(
                        check, isPlayServicesAvailable, emitter
                    )
                )
            }
            errorDialog?.show()
        }
    }

    override fun invoke(listener: Any?) {
        when (kind) {
            // Only kind 1 reads owner and extra; the other kinds call one listener method with no
            // arguments.
            0 -> (listener as w1.b_2).I0()
            1 -> {
                val eventInfo = owner as w1.b_2.a_2
                val payload = extra as g2.k_2
                (listener as w1.b_2).H0(eventInfo, payload)
            }
            2 -> (listener as w1.b_2).K1()
            else -> (listener as w1.b_2).b1()
        }
    }

}
