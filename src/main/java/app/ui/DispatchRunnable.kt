/*
 * Runs one of several deferred UI, logging and playback callbacks chosen by an integer kind,
 * casting receiver and payload to the types each branch needs. A second constructor takes the text
 * first and passes it on as the receiver. A top-level weak set, read and written through an
 * extension property, remembers which inline info modules had their grid window alignment changed.
 * The final branch scrolls a leanback grid so a guide overlay's row fits on screen, then tells the
 * module's overlay listener.
 */
package app.ui

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View

import androidx.fragment.app.strictmode.Violation
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.VerticalGridView
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.DecoderCounters
import androidx.recyclerview.widget.RecyclerView

import com.facebook.imagepipeline.core.PriorityThreadFactory
import com.symerex.client.connect.core.log.RetaEvent
import com.symerex.client.connect.mobile.playback.AudioOptionsActivity
import com.symerex.client.connect.tv.modules.InlineInfoModule

import com.symerex.client.connect.core.log.EventLogger

import androidx.media3.exoplayer.video.VideoRendererEventListener

import app.content.GuideOverlay

import app.playback.PlaybackCallbacks as DataListener

import app.player.BasePlayer

import com.symerex.client.connect.core.ServiceContainer as LoginSession

import java.util.Random
import java.util.concurrent.CopyOnWriteArraySet

/** The inline info modules whose grid had its window alignment moved by kind 11 (never cleared). */
private val alignmentChangedModules: MutableSet<InlineInfoModule> =
    java.util.Collections.newSetFromMap(java.util.WeakHashMap())

/**
 * Kept in a weak-keyed set rather than a field, so a module drops out once nothing else references
 * it; setting false removes it.
 */
private var InlineInfoModule.alignmentChanged: Boolean
    get() = this in alignmentChangedModules
    set(changed) {
        if (changed) alignmentChangedModules.add(this) else alignmentChangedModules.remove(this)
    }

class DispatchRunnable(
    val kind: Int,
    val receiver: Any?,
    val payload: Any?,
) : Runnable {

    /**
     * Arguments come as text, kind, payload; the text becomes the receiver.
     */
    constructor(text: String?, kind: Int, payload: Any?) : this(kind, text, payload)

    override fun run() {
        when (kind) {
            0 -> {
                val fragmentName = receiver as String?
                val violation = payload as Violation
                // The fragment name may be null; after logging, the violation is rethrown from
                // run.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + fragmentName, violation)
                throw violation
            }

            1 -> {
                val dispatcher = receiver as AudioRendererEventListener.EventDispatcher
                val counters = payload as DecoderCounters
                dispatcher.listener.onAudioEnabled(counters)
            }

            2 -> {
                // Roles are swapped here: the decoder name is the receiver and the dispatcher is
                // the payload.
                val dispatcher = payload as AudioRendererEventListener.EventDispatcher
                val decoderName = receiver as String
                dispatcher.listener.onAudioDecoderReleased(decoderName)
            }

            4 -> {
                val dispatcher = receiver as VideoRendererEventListener.EventDispatcher
                val error = payload as Exception
                dispatcher.listener.onVideoCodecError(error)
            }

            5 -> {
                val context = payload as Context
                // On API 28 and later the handler is an asynchronous one.
                // Older releases use a plain main-looper Handler.
                val handler = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Handler.createAsync(Looper.getMainLooper())
                } else {
                    Handler(Looper.getMainLooper())
                }
                // The bound is max(1000, 1) = 1000, exclusive, so the delay lands between 5000 and
                // 5999 ms.
                val nextInt = Random().nextInt(Math.max(1000, 1))
                handler.postDelayed(app.callbacks.DispatchRunnable(context, 9), (nextInt + 5000).toLong())
            }

            6 -> {
                payload as LoginSession
                ArrayList<Any>(0)
                throw NullPointerException()
            }

            7 -> {
                val tracker = receiver as PriorityThreadFactory
                val cb = payload as Runnable
                // A new thread from the factory runs the payload and is started at once; no
                // reference to it is kept.
                tracker.newThread(cb).start()
            }

            8 -> {
                val holder = receiver as EventLogger
                val event = payload as RetaEvent
                holder.postEvent(event)
            }

            9 -> {
                val s = receiver as BasePlayer
                val cb = payload as ByteArray
                (s.listeners as CopyOnWriteArraySet<DataListener>).forEach { it.onData(cb) }
            }

            10 -> {
                val s = receiver as AudioOptionsActivity
                val cb = payload as RecyclerView
                // Covers every index of the current track list, e.g. 0..3 for four tracks; an
                // empty list gives an empty range.
                AudioOptionsActivity.clearSelectionInRange(cb, s.audioTrackModel.audioTracks.indices)
            }

            else -> {
                val s = receiver as InlineInfoModule
                // A null overlay makes this branch do nothing.
                val cb = payload as GuideOverlay?
                if (cb != null) {
                    // The host is held weakly; if it is gone or has no grid, scrolling is skipped
                    // but the listener is still notified.
                    val fragment: RowsSupportFragment? = s.fragmentHost.get() as RowsSupportFragment?
                    val gridView: VerticalGridView? = fragment?.verticalGridView
                    if (gridView != null) {
                        val holder = gridView.findContainingViewHolder(cb.view)
                        if (holder != null) {
                            gridView.setFocusScrollStrategy(1)
                            // Alignment is moved only from 0 to 3, and the module is flagged; from
                            // then on this and every later run posts the scroll to the main
                            // handler instead of scrolling at once.
                            if (gridView.windowAlignment == 0) {
                                s.alignmentChanged = true
                                gridView.windowAlignment = 3
                            }
                            val heightPixels = gridView.resources.displayMetrics.heightPixels
                            val itemView: View = holder.itemView
                            // Scrolls by exactly the overflow: an item bottom of 1200 on a
                            // 1080-pixel display scrolls 120 pixels.
                            if (itemView.bottom > heightPixels) {
                                if (s.alignmentChanged) {
                                    s.mainHandler.post { gridView.smoothScrollBy(0, itemView.bottom - heightPixels) }
                                } else {
                                    gridView.smoothScrollBy(0, itemView.bottom - heightPixels)
                                }
                            }
                            // Scrolling is turned off whenever the overlay's row is found, even
                            // when no scroll was needed.
                            gridView.setScrollEnabled(false)
                        }
                    }
                    // Without an overlay listener the current item id is left unchanged.
                    val listener = s.overlayListener
                    if (listener != null) {
                        // The current item id is saved before the listener is notified.
                        s.currentItemId = s.contentData.id
                        listener.onOverlayShown(cb)
                    }
                }
            }
        }
    }
}
