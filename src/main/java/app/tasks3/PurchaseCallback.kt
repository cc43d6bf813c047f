/*
 * Runs one of many small deferred actions chosen by an integer kind, casting the untyped receiver
 * and payload to the types that kind expects and then calling into them. An instance holds only
 * its three constructor values and does its work when run is called through the Runnable
 * interface. Most branches forward a value to a media3 listener or dispatcher; others fold a
 * playback info update into the player, swap a spherical view's surface, show a toast or an
 * accessibility announcement, or hand data to app loaders and controllers. A receiver or payload
 * of the wrong type for its kind throws ClassCastException at run time.
 */
package app.tasks3

import android.app.Activity
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.net.Uri
import android.util.Pair
import android.view.Surface
import android.view.accessibility.AccessibilityEvent

import androidx.media3.common.Timeline
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.MediaSourceList
import androidx.media3.exoplayer.PlayerMessage
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.PlaylistTimeline
import androidx.media3.exoplayer.ExoPlayerImpl
import androidx.media3.exoplayer.DecoderCounters
import androidx.media3.exoplayer.video.VideoRendererEventListener
import androidx.media3.common.util.Assertions
import androidx.media3.exoplayer.ExoPlayerImplInternal
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView

import com.symerex.client.connect.core.epg.ChannelBatch
import com.symerex.client.connect.core.epg.EpgBatchLoader
import com.symerex.client.connect.core.recording.RecordingActionsBase
import com.symerex.client.connect.core.recording.RecordingCallback
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.VoiceOver
import com.symerex.client.connect.tv.TvMainFragment

import androidx.core.content.res.ResourcesCompat

import androidx.media3.exoplayer.source.MediaPeriodId

import java.util.Arrays

import app.playback.MediaUtils

import androidx.media3.common.util.NetworkTypeObserver
import androidx.media3.common.util.Log

import app.talsara.TalsaRaController
import app.talsara.TalsaRaController.TalsaRaListener as SessionTokenHolder

/**
 * kind picks the branch in run, and any value without its own branch, including 1, falls to the
 * last branch, so its receiver must then be a TvMainFragment and its payload a String.
 */
class PurchaseCallback(
    val kind: Int,
    val receiver: Any?,
    val payload: Any?,
) : Runnable {

    /**
     * Kind 10 uses this. It does the same steps as kind 6, but for the video dispatcher and
     * reporting through onVideoDisabled.
     */
    private fun dispatchCounters() {
        val dispatcher = receiver as VideoRendererEventListener.EventDispatcher
        val counters = payload as DecoderCounters
        // Syncs with writers of the counters before reporting them.
        synchronized(counters) {}
        dispatcher.listener.onVideoDisabled(counters)
    }

    override fun run() {
        when (kind) {
            0 -> {
                // The payload must be a non-null Typeface, since the cast is not nullable.
                val callback = receiver as ResourcesCompat.FontCallback
                val typeface = payload as Typeface
                callback.onFontRetrieved(typeface)
            }

            2 -> {
                val set = receiver as NetworkTypeObserver
                val callback2 = payload as NetworkTypeObserver.Listener
                // The network type is read from the observer when run executes, not when the
                // runnable was built.
                callback2.onNetworkTypeChanged(set.networkType)
            }

            3 -> {
                // Folds an update from the internal player into ExoPlayerImpl: pending operation
                // acks are counted down first, and the update is applied only when that count
                // reaches zero, so intermediate updates only record their discontinuity and
                // play-when-ready reasons.
                val handler2 = receiver as ExoPlayerImpl
                val result = payload as ExoPlayerImplInternal.PlaybackInfoUpdate
                val internalHandler = handler2
                // For example, 3 pending acks minus 2 in this update leaves 1, so this update's
                // playbackInfo is not applied.
                internalHandler.pendingOperationAcks -= result.operationAcks
                val pendingOps = internalHandler.pendingOperationAcks
                // These pending fields persist across held-back updates, so a discontinuity seen
                // earlier is still reported once the count reaches zero; a later reason overwrites
                // an earlier one.
                if (result.positionDiscontinuity) {
                    internalHandler.pendingDiscontinuityReason = result.discontinuityReason
                    internalHandler.pendingDiscontinuity = true
                }
                if (result.hasPlayWhenReadyChangeReason) {
                    internalHandler.pendingPlayWhenReadyChangeReason = result.playWhenReadyChangeReason
                }
                if (pendingOps == 0) {
                    val newTimeline = result.playbackInfo.timeline
                    // Masking state is reset only on the change from a non-empty to an empty
                    // timeline.
                    if (!internalHandler.playbackInfo.timeline.isEmpty() && newTimeline.isEmpty()) {
                        internalHandler.maskingWindowIndex = -1
                        internalHandler.maskingWindowPositionMs = 0L
                    }
                    if (!newTimeline.isEmpty()) {
                        // A non-empty timeline is cast to PlaylistTimeline, whose child timelines
                        // must pair one to one with the holder snapshots; checkState throws
                        // IllegalStateException on a size mismatch before any snapshot is changed.
                        val children = (newTimeline as PlaylistTimeline).timelines
                        val asList = Arrays.asList(*children)
                        Assertions.checkState(asList.size == internalHandler.mediaSourceHolderSnapshots.size)
                        for (i in 0 ..< asList.size) {
                            internalHandler.mediaSourceHolderSnapshots[i].timeline = asList[i] as Timeline
                        }
                    }
                    // Stays at the unset value unless a real position discontinuity is found
                    // below.
                    var oldPositionMs = -9223372036854775807L // C.TIME_UNSET
                    var positionDiscontinuity = false
                    if (internalHandler.pendingDiscontinuity) {
                        // A pending discontinuity is reported only if the period changed or the
                        // discontinuity start differs from the current position; otherwise it is
                        // dropped.
                        positionDiscontinuity =
                            (result.playbackInfo.periodId != internalHandler.playbackInfo.periodId || result.playbackInfo.discontinuityStartPositionUs != internalHandler.playbackInfo.positionUs)
                        if (positionDiscontinuity) {
                            // For content periods the start is offset by the period's position in
                            // its window, filled into the player's shared period object; for
                            // example 2,000,000 plus 500,000 gives 2,500,000, while ads or an
                            // empty timeline use the start as is.
                            if (!newTimeline.isEmpty() && !result.playbackInfo.periodId.isAd()) {
                                val tempPeriod = internalHandler.period
                                newTimeline.getPeriodByUid(result.playbackInfo.periodId.periodUid, tempPeriod)
                                oldPositionMs = result.playbackInfo.discontinuityStartPositionUs + tempPeriod.positionInWindowUs
                            } else {
                                oldPositionMs = result.playbackInfo.discontinuityStartPositionUs
                            }
                        }
                    }
                    // Cleared whether or not a discontinuity was reported, so it never carries
                    // into the next completed update.
                    internalHandler.pendingDiscontinuity = false
                    // Hands over the accumulated play-when-ready and discontinuity reasons
                    // together with the computed old position.
                    internalHandler.updatePlaybackInfo(
                        result.playbackInfo, 1, internalHandler.pendingPlayWhenReadyChangeReason, positionDiscontinuity,
                        internalHandler.pendingDiscontinuityReason, oldPositionMs, -1, false
                    )
                }
            }

            4 -> {
                val message = payload as PlayerMessage
                // Delivers the message on the thread running this; an ExoPlaybackException is
                // logged and rethrown wrapped in RuntimeException, so it escapes run.
                try {
                    ExoPlayerImplInternal.deliverMessage(message)
                } catch (exc: ExoPlaybackException) {
                    Log.e("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", exc)
                    throw RuntimeException(exc)
                }
            }

            5 -> {
                val handler = receiver as MediaSourceList.ForwardingEventListener
                val args = payload as Pair<*, *>
                // The Pair must hold a boxed Int first and a MediaPeriodId second; the event goes
                // to the media source list's own event listener.
                handler.mediaSourceList.eventListener.onDrmKeysRemoved(args.first as Int, args.second as MediaPeriodId)
            }

            6 -> {
                val dispatcher = receiver as AudioRendererEventListener.EventDispatcher
                val counters = payload as DecoderCounters
                synchronized(counters) {}
                dispatcher.listener.onAudioDisabled(counters)
            }

            7 -> {
                val dispatcher = receiver as AudioRendererEventListener.EventDispatcher
                val e = payload as Exception
                dispatcher.listener.onAudioCodecError(e)
            }

            8 -> {
                val holder = receiver as DefaultDrmSessionManager.PreacquiredSessionReference
                val event = payload as androidx.media3.common.Format
                val manager = holder.`this$0`
                // The session is acquired only while the manager has a non-zero prepare count and
                // the reference is not released; otherwise nothing happens and the session stays
                // unset.
                if (manager.prepareCallsCount != 0 && !holder.isReleased) {
                    // The !! throws NullPointerException if the manager has no playback looper at
                    // this point.
                    val looper = manager.playbackLooper!!
                    holder.session = manager.acquireSession(looper, holder.eventDispatcher, event, false)
                    // The reference is tracked by the manager only after its session is assigned.
                    manager.preacquiredSessionReferences.add(holder)
                }
            }

            9 -> {
                val manager = receiver as androidx.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher
                val listener = payload as androidx.media3.exoplayer.drm.DrmSessionEventListener
                // Window index and period id are read from the dispatcher at run time.
                listener.onDrmKeysLoaded(manager.windowIndex, manager.mediaPeriodId)
            }

            10 -> dispatchCounters()

            11 -> {
                val dispatcher = receiver as VideoRendererEventListener.EventDispatcher
                val text = payload as String
                dispatcher.listener.onVideoDecoderReleased(text)
            }

            12 -> {
                val view = receiver as SphericalGLSurfaceView
                val texture = payload as SurfaceTexture
                // The new Surface is stored and announced to every listener before the previous
                // texture and surface are released, so the old ones are still valid while
                // listeners switch; on the first call both are null and nothing is released.
                val oldTexture = view.surfaceTexture
                val oldSurface = view.surface
                val surface = Surface(texture)
                view.surfaceTexture = texture
                view.surface = surface
                for (listener in view.videoSurfaceListeners) {
                    listener.onVideoSurfaceCreated(surface)
                }
                oldTexture?.release()
                oldSurface?.release()
            }

            13 -> {
                val loader = receiver as EpgBatchLoader
                val batch = payload as ChannelBatch
                EpgBatchLoader.handleEpgResponse(loader, batch)
            }

            14 -> {
                val activity = receiver as Activity
                val ex = payload as Throwable
                // The message is built from the throwable with the activity as context, then shown
                // as a long toast.
                val msg = MediaUtils.getPlaybackErrorMessage(activity, ex)
                ToastHelper.show(activity, msg, ToastHelper.Duration.LONG)
            }

            15 -> {
                val cb = payload as RecordingCallback
                // Only the payload is used; receiver is ignored for this kind.
                RecordingActionsBase.notifyCallback(cb)
            }

            16 -> {
                val vo = receiver as VoiceOver
                val msg = payload as String
                // The message is added to the event's text list and sent as an announcement
                // through the VoiceOver's accessibility manager.
                val event = AccessibilityEvent.obtain()
                event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                val textList = event.text
                textList.add(msg)
                vo.accessibilityManager.sendAccessibilityEvent(event)
            }

            17 -> {
                val vs = receiver as TalsaRaController
                val token = payload as SessionTokenHolder
                val t = token.sessionToken
                // With a session token a preview is created through the controller's callback;
                // without one the current preview reference is set to null.
                if (t != null) {
                    vs.thumbnailPreview = vs.talsaRaCallback.createPreview(t, true)
                } else {
                    vs.thumbnailPreview = null
                }
            }

            else -> {
                val frag = receiver as TvMainFragment
                val str = payload as String
                // Uri.parse does not validate the string, so a malformed link reaches
                // handleDeepLink as is.
                frag.handleDeepLink(Uri.parse(str))
            }
        }
    }
}
