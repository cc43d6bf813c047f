/*
 * Runs one of several deferred UI and playback actions, chosen by an integer kind, on a target and
 * an argument given at construction. Callers post an instance to a Handler or a view, so the work
 * runs later on that thread. run() casts target and argument to the types the chosen kind expects,
 * so a mismatched pair fails with a ClassCastException. The kinds dispatch an event, swap a
 * player's video view, step a fling, create a seek preview, clear a list selection, restore a grid
 * after an overlay hides and show subtitles. Any other kind goes to a worker queue callback.
 */
package app.playback5

import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.BaseGridView
import androidx.media3.ui.SubtitleView
import androidx.recyclerview.widget.RecyclerView
import app.content.GuideOverlay
import app.helpers.AppLogger
import app.player.BasePlayer
import app.player.SurfaceDrawOnLayout
import app.player.BasePlayer as SubtitleController
import app.playback.CaptionOptions
import app.callbacks.DispatchRunnable
import app.talsara.TalsaRaController
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.RetaEvent
import com.symerex.client.connect.core.log.event.media.BlackoutShownEvent
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.ui.ViewScrollHelper
import com.symerex.client.connect.mobile.playback.AudioOptionsActivity
import com.symerex.client.connect.tv.modules.InlineInfoModule
import com.symerex.client.workerqueue.WorkerQueue

/**
 * kind selects the branch in run(); target and argument are untyped and each kind reads them
 * differently.
 */
class ActionRunnable(
    val kind: Int,
    val target: Any?,
    val argument: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            PROCESS_EVENT -> {
                (target as EventSubscriber).processEvent(
                    argument as RetaEvent)
            }
            ATTACH_SURFACE_AND_VIEW -> {
                // Player fields.
                val player: BasePlayer = target as BasePlayer
                // The new view arrives as the argument. The surface wrapper must exist, and its
                // view and Surface describe where video was rendered before this swap.
                val videoView = argument as View

                val surfaceWrapper = player.videoSurface!!
                val oldVideoView = surfaceWrapper.videoView
                val oldSurface = surfaceWrapper.target as? Surface

                // Remove the previous view from the video view.
                player.videoView?.let { playerOldView ->
                    if (oldVideoView != null) {
                        // The player's current view is detached from the old container before the
                        // new one is added there.
                        oldVideoView.removeView(playerOldView)
                    }
                }

                // Show the new view.
                player.videoView = videoView
                // The new view becomes the player's view and is made visible before it is placed.
                videoView.visibility = View.VISIBLE

                val sessionType: MediaSessionType? = player.mediaSessionType

                if (oldVideoView != null) {
                    // In picture-in-picture, the container's own surface view is hidden so that
                    // only the newly added view shows.
                    if (sessionType == MediaSessionType.PIP) {
                        val surfaceView = oldVideoView.surfaceView
                        surfaceView.visibility = View.INVISIBLE
                    }

                    // The new view fills the old container.
                    oldVideoView.addView(player.videoView,
                        RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT))
                } else if (oldSurface != null) {
                    // With no container but a raw Surface, drawing waits until the new view has
                    // been laid out, and requestLayout forces that layout pass.
                    player.videoView!!.addOnLayoutChangeListener(
                        SurfaceDrawOnLayout(player, oldSurface))
                    player.videoView!!.requestLayout()
                }

                // For the main player, report the static blackout state.
                if (MediaSessionType.MAIN == sessionType && !player.released) {
                    // Only a MAIN session whose player is not released sets the static blackout
                    // flag and then posts the event.
                    EventLogger.getInstance().blackOutInfo.setStaticBlackOut(true)
                    EventLogger.getInstance().postEvent(BlackoutShownEvent(true))
                }
            }
            RUN_FLING_TASK -> {
                val flingRunner = target as ViewScrollHelper.FlingRunner
                val manager = argument as ViewScrollHelper
                val scroller = flingRunner.scroller
                // computeScrollOffset advances the scroller and returns false once the fling is
                // over.
                val more = scroller.computeScrollOffset()
                if (more) {
                    val x = scroller.currX
                    // dx is the horizontal distance since the last frame. For example, lastX 100
                    // and currX 130 give dx 30, and lastX is then stored for the next step.
                    val dx = x - flingRunner.lastX
                    flingRunner.lastX = x
                    ViewScrollHelper.logDebug("Fling internal scroll...")
                    ViewScrollHelper.logDebug("scroll by $dx")
                    // The fling goes on only if the listener accepts this delta and the scroller
                    // is still running; a missing listener counts as a refusal.
                    val flag = (manager.listener?.canFling(dx) ?: false)
                        && !scroller.isFinished
                    if (flag) {
                        // Any queued copy is removed before reposting, so one fling step at most
                        // waits for the next animation frame.
                        manager.hostView
                            .removeCallbacks(flingRunner.flingTask)
                        ViewCompat.postOnAnimation(
                            manager.hostView,
                            flingRunner.flingTask)
                    } else {
                        // The listener refused or the scroller finished, so the state becomes
                        // idle.
                        manager.setScrollState(
                            RecyclerView.SCROLL_STATE_IDLE)
                    }
                } else {
                    // The scroller has stopped, so the state becomes idle.
                    manager.setScrollState(
                        RecyclerView.SCROLL_STATE_IDLE)
                }
            }
            RUN_ATTACH -> {
                val controller = target as TalsaRaController
                val holder = argument as TalsaRaController.TalsaRaListener
                val sessionToken = holder.sessionToken
                // Posted from TalsaRaListener.onProgress. It creates the seek preview when the
                // listener knows its session token and otherwise clears the controller's preview.
                if (sessionToken != null) {
                    val previewFactory = controller.talsaRaCallback
                    controller.thumbnailPreview = previewFactory.createPreview(
                        sessionToken, true)
                } else {
                    controller.thumbnailPreview = null
                }
            }
            RUN_CLEAR_SELECTION -> {
                val audioOptions = argument as
                        RecyclerView
                // The count from the caption options sets the range that is cleared in the list.
                val count = AppLogger.countOf(
                    CaptionOptions.options
                )
                AudioOptionsActivity.clearSelectionInRange(
                    (audioOptions), count)
            }
            RUN_PREFETCH_RESET -> {
                val module: InlineInfoModule = target as InlineInfoModule
                val overlay = argument as GuideOverlay?
                if (overlay == null) {
                    // A null overlay makes this kind a no-op.
                    return
                }

                // Reset scroll enabled flags.
                val fragment: RowsSupportFragment? = module.fragmentHost.get()
                // If no fragment or grid is available, the grid reset is skipped, but the model
                // update below still runs.
                val cardHost = fragment?.verticalGridView
                if (cardHost != null) {
                    val viewHolder = cardHost.findContainingViewHolder(overlay.getView())
                    // Whenever a grid exists, focus scrolling goes back to aligned mode.
                    cardHost.focusScrollStrategy = BaseGridView.FOCUS_SCROLL_ALIGNED
                    if (viewHolder != null) {
                        // Window alignment is restored only while isPending is set and the
                        // overlay's view is still in the grid. The flag is cleared so the restore
                        // happens once.
                        if (module.isPending) {
                            module.isPending = false

                            // Restore alignment.
                            cardHost.windowAlignment = BaseGridView.WINDOW_ALIGN_NO_EDGE
                        }
                    }

                    // Re-enable scrolling on the grid.
                    val groupHost: RowsSupportFragment? = module.fragmentHost.get()
                    // The fragment is looked up again to turn grid scrolling back on.
                    groupHost?.verticalGridView?.isScrollEnabled = true
                }

                // Update the model.
                val factory = module.overlayListener
                // currentItemId is cleared and the hide is reported only when a listener is set.
                if (factory != null) {
                    module.currentItemId = null
                    factory.onOverlayHidden(overlay)
                }
            }
            RUN_SEEK -> {
                val player = target as SubtitleController
                val subtitleView = argument as SubtitleView
                // Subtitles are shown and a DispatchRunnable is posted to the main looper only
                // when the player has a video view.
                if (player.videoView != null) {
                    subtitleView.visibility = View.VISIBLE
                    val videoView = player.videoView!!
                    Handler(Looper.getMainLooper()).post(DispatchRunnable(videoView, 11))
                }
            }
            else -> {
                // Any kind not matched above, RUN_NOTIFY included, is treated as a worker queue
                // callback and invoked with the argument.
                val queue = target as WorkerQueue.Callback
                WorkerQueue.WorkerTaskWithArg.invokeCallback(queue, argument)
            }
        }
    }

    /**
     * Kind codes that run() matches; each must be distinct.
     */
    companion object {
        const val PROCESS_EVENT = 0
        const val ATTACH_SURFACE_AND_VIEW = 1
        const val RUN_FLING_TASK = 2
        const val RUN_ATTACH = 3
        const val RUN_CLEAR_SELECTION = 4
        const val RUN_PREFETCH_RESET = 5
        const val RUN_SEEK = 6
        const val RUN_NOTIFY = 7
    }

}
