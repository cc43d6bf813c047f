/*
 * One class stands in for many small callbacks. Each instance captures a target and a kind, and
 * the interface method that is called, together with kind where a method serves several roles,
 * picks the body to run. Every body casts target and its arguments to the types it expects, so an
 * instance built with the wrong target for the method called throws ClassCastException. The bodies
 * cover media playback events, codec scoring, alert and dialog reactions, PIN entry, database
 * steps and sorting, and they share no state beyond the captured target.
 */
package androidx.media3.exoplayer

import alert.AlertBase
import alert.AlertManager
import alert.AlertState
import alert.ErrorAlert
import androidx.media3.common.Player
import android.app.AlertDialog
import android.content.Intent
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import androidx.room.RoomDatabase
import app.callbacks.ListenerAdapter
import app.catchup.CatchupItem
import app.details.modules.ModuleListActivity
import app.details2.DetailsBaseActivity
import app.details2.DetailsPlaybackActivity
import app.config.AppConfig
import sorting2.SortByIndexComparator
import app.helpers.CommonUtils
import androidx.media3.common.text.CueGroup
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.BaseCoreActivity
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.tasks.SuspendAccountCheckTask
import com.symerex.client.connect.core.models.MergedSeasonModel
import com.symerex.client.connect.core.models.SeriesEpisodes
import com.symerex.client.connect.core.parental.CustomPinEditTextView
import com.symerex.client.connect.core.pcd.PCDCarouselData as PcdCarouselData
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.mobile.BaseTabFragment
import com.symerex.client.connect.mobile.MainActivity
import com.symerex.client.connect.mobile.playback.FragmentActionRunnable
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.mobile.playback.PlaybackOverlayController
import com.symerex.client.connect.mobile.util.OverlayDialogManager
import com.symerex.client.connect.tv.pcdScreen.PCDTVFragment
import androidx.media3.common.util.Consumer
import androidx.media3.common.util.ListenerSet
import rx.functions.Func2
import androidx.arch.core.util.Function
import parental.pin.ConfirmPinDialog
import parental.pin.CreatePinDialog
import parental.pin.PinDialogBase
import androidx.sqlite.db.SupportSQLiteDatabase
import java.util.function.BiConsumer

// kind selects which callback body runs on the captured target.
class KindCallback(@JvmField val target: Any?, @JvmField val kind: Int) :
    ListenerSet.Event<Any?>,
    Consumer<Any?>,
    MediaCodecUtil.ScoreProvider<Any?>,
    Function<Any?, Any?>,
    ErrorAlert.ErrorTypeCallback,
    Func2<Any?, Any?, Any?>,
    AlertBase.DialogCallback,
    AlertBase.ActionCallback,
    CustomPinEditTextView.PinListener,
    BiConsumer<Any?, Any?> {

    /**
     * Runs with no effect when the captured adapter is null; otherwise the adapter's target must
     * be a MobilePlaybackFragment or the cast throws.
     */
    override fun onAction() {
        // The adapter only wraps the fragment; just its inner target is used.
        val adapter = target as ListenerAdapter?
        if (adapter != null) {
            val delegate = adapter.target as MobilePlaybackFragment
            delegate.clearSessionInfo()
        }
    }

    /**
     * Two-argument form: arg0 is the carousel data and arg1 the row index, passed to the fragment
     * in the reverse order.
     */
    override fun accept(arg0: Any?, arg1: Any?) {
        // kind is not read here; every call casts target to the fragment.
        val pcdFull = target as PCDTVFragment
        val pcdData = arg0 as PcdCarouselData
        // arg1 must be a boxed Int; a null or another type throws on this cast.
        val rowIndex = arg1 as Int
        pcdFull.refreshCarousel(rowIndex, pcdData)
    }

    /**
     * Both branches return null, so this Function's result is always null.
     */
    override fun apply(arg0: Any?): Any? {
        // Kind 5 runs the captured SQL string against the supplied database; every other kind
        // treats target as a RoomDatabase and ignores arg0.
        when (kind) {
            5 -> {
                val sql = target as String
                val database = arg0 as SupportSQLiteDatabase
                // The string runs as one statement with no bound arguments.
                database.execSQL(sql)
                return null
            }

            else -> {
                val roomDb = target as RoomDatabase
                // endTransaction must pair with an earlier beginTransaction on the same thread, so
                // this callback has to run after one.
                roomDb.endTransaction()
                return null
            }
        }
    }

    /**
     * Scores a codec for the captured format: 1 only when its MIME type equals the format's own
     * type or the alternative one from MediaCodecUtil.getAlternativeCodecMimeType, and the codec accepts the format;
     * otherwise 0.
     */
    override fun getScore(arg0: Any?): Int {
        val format = target as androidx.media3.common.Format
        val codecInfo = arg0 as androidx.media3.exoplayer.mediacodec.MediaCodecInfo
        val mimeType = codecInfo.mimeType
        // Both MIME comparisons are needed so a codec registered under the alternative type still
        // scores 1.
        val mimeTypeMatches = mimeType == format.sampleMimeType || mimeType == MediaCodecUtil.getAlternativeCodecMimeType(format)
        // The score is only ever 0 or 1, so every codec that passes both tests scores the same.
        return if (mimeTypeMatches && codecInfo.isFormatFunctionallySupported(format)) 1 else 0
    }

    /**
     * Marks the alert state pending as soon as the dialog exists, before any user action.
     */
    override fun onCreated(arg0: AlertDialog) {
        // The dialog argument is ignored; only the captured state is touched.
        val state = target as AlertState
        state.pending = true
    }

    /**
     * Each kind runs a different reaction to the same alert callback; the error type is passed
     * through or logged, never checked.
     */
    override fun onError(arg0: ErrorType?) {
        when (kind) {
            7 -> {
                val coreActivity = target as BaseCoreActivity
                // TAG is the activity's own log tag; a null error type is logged as the text null.
                EventLogger.getInstance().logError(coreActivity.TAG, "Error Alert received: " + arg0)
            }

            8 -> {
                val suspendTask = target as SuspendAccountCheckTask
                SuspendAccountCheckTask.onSuspendAlertDismissed(suspendTask, arg0)
            }

            12 -> {
                // A null Runnable is allowed and skipped; the alert dismissal and the broadcast
                // still happen.
                val onAlertDismiss = target as Runnable?
                onAlertDismiss?.run()
                // Closes every other alert before the close-app broadcast, so no dialog outlives
                // the request to close the app.
                AlertManager.dismissCurrent()
                ContentUtils.sendCloseAppBroadcast()
            }

            13 -> {
                val mainActivity = target as MainActivity
                val pagerAdapter = mainActivity.pagerAdapter
                // indexOf gives -1 when the current path has no tab; getOrDefault then yields null
                // and nothing happens.
                val tabIndex = pagerAdapter.classNames.indexOf(mainActivity.currentTabClass)
                // With classNames [A, B] and currentTabClass B, tabIndex is 1 and the fragment
                // stored under 1 is used.
                val baseTabFragment = pagerAdapter.fragments.getOrDefault(tabIndex, null) as BaseTabFragment?
                if (baseTabFragment != null) {
                    val loaded = baseTabFragment.loaded
                    // The loaded flag is cleared on every call, so only a tab that was not loaded
                    // before triggers the page reset.
                    baseTabFragment.loaded = false
                    if (!loaded) {
                        // Sets viewsReady, so every unloaded call leaves it set.
                        mainActivity.viewsReady = true
                        // Scrolls to the saved pagerPosition with smooth scrolling on.
                        mainActivity.viewPager.setCurrentItem(mainActivity.pagerPosition, true)
                    }
                }
            }

            14 -> {
                // openFeaturedOnExit reads and writes the activity's launchedFromDeepLink through
                // the private extension at the end of this file.
                val detailsActivity = target as DetailsBaseActivity
                if (detailsActivity.openFeaturedOnExit) {
                    // Cleared before launching so a second call cannot open the featured screen
                    // twice.
                    detailsActivity.openFeaturedOnExit = false
                    // Intent.FLAG_ACTIVITY_CLEAR_TOP and Intent.FLAG_ACTIVITY_NEW_TASK
                    val flags = intArrayOf(67108864, 268435456)
                    CommonUtils.launchActivityForResult(
                        detailsActivity,
                        AppConfig.mainActivityClass(),
                        flags,
                        -1,
                        Intent().putExtra("goto_featured", true).putExtra("allow_app_launch", true)
                    )
                }
                // The details activity finishes whether or not the home screen was launched.
                detailsActivity.finish()
            }

            15 -> {
                val modListActivity = target as ModuleListActivity
                // Kind 15 only finishes the list screen, whatever the error type.
                modListActivity.finish()
            }

            else -> {
                // Default kind: hides the overlay on the host activity, empties the container,
                // then runs fragment action 2 after 100 ms.
                val fragment = target as MobilePlaybackFragment
                ((fragment.host as PlaybackOverlayController).host as DetailsPlaybackActivity).state.shouldStartPlaybackImmediately = false
                (fragment.host as PlaybackOverlayController).overlayFrame.removeAllViews()
                // Any kind not listed above ends up here, so target must be the playback fragment
                // inside a PlaybackOverlayController hosted by a DetailsPlaybackActivity, or the
                // casts throw. The action is posted rather than run, so it happens after this
                // callback returns and at least 100 ms later, on the fragment's main handler.
                fragment.mainHandler.postDelayed(FragmentActionRunnable(fragment, 2), 100L)
            }
        }
    }

    override fun onPinEntered(arg0: String?) {
        // Kind 16 serves any PIN dialog; every other kind assumes a create-PIN dialog.
        when (kind) {
            16 -> {
                val dialog = target as PinDialogBase
                ContentUtils.hideKeyboard(dialog.pinEntryView)
                // A null PIN is passed on as an empty string so the dialog always gets a non-null
                // value.
                dialog.onPinEntered(arg0 ?: "")
            }

            else -> {
                // The create dialog does not check the PIN itself but opens a ConfirmPinDialog
                // through the overlay manager; a null PIN or a null owner activity throws at the
                // !! operators.
                val dialog = target as CreatePinDialog
                ContentUtils.hideKeyboard(dialog.pinEntryView)
                val manager = OverlayDialogManager.instance
                // The confirm dialog receives the raw PIN, which may be null, for the second entry
                // to match against.
                manager.show(ConfirmPinDialog(dialog.ownerActivity!!, arg0!!))
            }
        }
    }

    /**
     * Despite the name, kind 9 returns the merged season rather than an ordering.
     */
    override fun call(arg0: Any?, arg1: Any?): Any? {
        when (kind) {
            9 -> {
                val mergedSeasons = target as MergedSeasonModel
                val seasonA = arg0 as SeriesEpisodes
                val seasonB = arg1 as SeriesEpisodes
                // The merge is a static call that receives the captured model along with both
                // seasons.
                return MergedSeasonModel.mergeSeasons(mergedSeasons, seasonA, seasonB)
            }

            else -> {
                // Every kind other than 9 compares catchup items, and the comparator's Int is
                // returned boxed.
                val item1 = arg0 as CatchupItem
                val item2 = arg1 as CatchupItem
                // Catchup items sort by their channels only; items on the same channel compare by
                // the channel comparator alone.
                return SortByIndexComparator.compareChannels(item1.channel, item2.channel)
            }
        }
    }

    /**
     * Called as a ListenerSet.Event, so it runs once per registered listener with that listener as
     * arg0.
     */
    override fun invoke(arg0: Any?) {
        when (kind) {
            // Kind 0 sends the captured cue list and kind 1 a caption group; any other kind
            // ignores target and only fires the analytics event.
            0 -> {
                // The cast is unchecked, so a list of another element type passes here and fails
                // only when the listener reads a cue.
                @Suppress("UNCHECKED_CAST")
                val cues = target as List<androidx.media3.common.text.Cue>
                val listener = arg0 as androidx.media3.common.Player.Listener
                listener.onCues(cues)
            }

            1 -> {
                val captionGroup = target as CueGroup
                val listener = arg0 as androidx.media3.common.Player.Listener
                listener.onCues(captionGroup)
            }

            else -> {
                val eventListener = arg0 as Player.Listener
                // target is not read on this path and may be null.
                eventListener.onRenderedFirstFrame()
            }
        }
    }

    /**
     * This one-argument accept is Consumer's; it ignores kind and always expects an exception as
     * target.
     */
    override fun accept(arg0: Any?) {
        // Forwards the captured exception to the DRM event dispatcher given as the argument.
        val exception = target as Exception
        val eventDispatcher = arg0 as androidx.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher
        eventDispatcher.drmSessionManagerError(exception)
    }
}

// The details screen opens the featured tab on exit when it was reached through an outside link.
private var DetailsBaseActivity.openFeaturedOnExit: Boolean
    get() = launchedFromDeepLink
    set(value) { launchedFromDeepLink = value }
