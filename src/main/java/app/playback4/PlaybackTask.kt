/*
 * A Runnable that switches on an integer kind, casts target and payload to the types that kind
 * expects, and performs one action. The actions are stamping or clearing view tags for a motion
 * transition, forwarding media3 DRM, audio and video events to listeners, releasing an AudioTrack,
 * loading an HLS playlist, building a thumbnail preview, or, for any other kind, wiring inline
 * playback into a details activity. Callers must pair kind with matching target and payload types,
 * because a mismatch fails with ClassCastException at the cast. Each run takes exactly one branch
 * and keeps no state of its own between runs.
 */
package app.playback4

import android.net.Uri
import android.util.Pair
import android.util.TimingLogger
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.media.AudioTrack
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.media3.exoplayer.MediaSourceList
import androidx.recyclerview.widget.RecyclerView
import app.details2.DetailsPlaybackActivity
import app.player.PlaybackTiming
import app.playback.PlaybackAccess
import app.talsara.TalsaRaController
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.media.params.PlaybackConfiguration
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.mobile.playback.PlaybackOverlayController
import java.util.Collections

/**
 * 通用任务封装类。
 * @param kind 任务的类型
 * @param target 任务的具体执行对象
 * @param payload 任务的执行参数
 */
class PlaybackTask(
    @JvmField val kind: Int,
    @JvmField val target: Any,
    @JvmField val payload: Any,
) : Runnable {
    override fun run() {
        // Only the values 0 through 9 have their own branches; any other kind, including
        // negatives, falls through to the details-playback branch at the end.
        when (kind) {
            0 -> {
                target as androidx.constraintlayout.motion.widget.ViewTransition
                payload as Array<View>

                // A value of -1 means no tag id is configured. The stored value is a
                // System.nanoTime timestamp, not a flag.
                if (target.mSetsTag != -1) {
                    for (view in payload) {
                        view.setTag(target.mSetsTag, System.nanoTime())
                    }
                }

                // This runs after the setting loop, so if both ids are equal, every view ends with
                // that tag cleared to null.
                if (target.mClearsTag != -1) {
                    for (view in payload) {
                        view.setTag(target.mClearsTag, null)
                    }
                }
            }

            1 -> {
                target as MediaSourceList.ForwardingEventListener
                // The android.util.Pair components are untyped here. first must be an Int window
                // index and second a nullable MediaPeriodId, or the casts below throw.
                payload as Pair<*, *>
                target.mediaSourceList.eventListener.onDrmKeysLoaded(
                    payload.first as Int,
                    payload.second as androidx.media3.exoplayer.source.MediaPeriodId?,
                )
            }

            2 -> {
                target as androidx.media3.exoplayer.audio.AudioRendererEventListener.EventDispatcher
                payload as Exception

                target.listener.onAudioSinkError(payload)
            }

            3 -> {
                target as AudioTrack
                payload as androidx.media3.common.util.ConditionVariable
                // The finally block opens the condition variable and decrements the counter even
                // if flush or release throws, so anything waiting on payload is not left blocked.
                try {
                    // 1. 执行实际释放逻辑
                    target.flush()
                    target.release()
                } finally {
                    // 2. 通知同步点：释放完成（无论成功失败）
                    payload.open()
                    // 3. 更新引用计数：同步操作
                    synchronized(DefaultAudioSink.releaseExecutorLock) {
                        // The pre-decrement runs under the lock, so only the release that brings
                        // the count to zero shuts the executor down and clears it. For example, 2
                        // becomes 1 and keeps the executor, while 1 becomes 0 and shuts it down.
                        if (--DefaultAudioSink.pendingReleaseCount == 0) {
                            DefaultAudioSink.releaseExecutor.shutdown()
                            DefaultAudioSink.releaseExecutor = null
                        }
                    }
                }
            }

            4 -> {
                target as androidx.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher
                payload as androidx.media3.exoplayer.drm.DrmSessionEventListener
                // The window index and period id come from the dispatcher itself. Payload is only
                // the listener that receives the callback.
                payload.onDrmKeysRemoved(
                    target.windowIndex,
                    target.mediaPeriodId,
                )
            }

            5 -> {
                target as androidx.media3.exoplayer.hls.playlist.DefaultHlsPlaylistTracker.MediaPlaylistBundle
                payload as Uri
                // The pending flag is cleared before loadPlaylistImmediately runs, so the bundle
                // no longer reads as having a pending load during that call.
                target.loadPending = false
                target.loadPlaylistImmediately(payload)
            }

            6 -> {
                target as androidx.media3.exoplayer.video.VideoRendererEventListener.EventDispatcher
                payload as androidx.media3.exoplayer.DecoderCounters

                target.listener.onVideoEnabled(payload)
            }

            7 -> {
                target as androidx.media3.exoplayer.video.VideoRendererEventListener.EventDispatcher
                payload as VideoSize

                target.listener.onVideoSizeChanged(payload)
            }

            8 -> {
                target as androidx.room.RoomDatabase
                Collections.emptyList<Any>()
                throw NullPointerException()
            }

            9 -> {
                target as TalsaRaController
                payload as TalsaRaController.TalsaRaListener

                // The token is read once into a local, so the null check and createPreview see the
                // same value.
                val sessionToken = payload.sessionToken
                target.thumbnailPreview = if (sessionToken != null) {
                    // 根据会话 token 创建预览
                    target.previewCallback.createPreview(sessionToken, false)
                } else {
                    // 无任何 token，别创建空预览
                    null
                }

            }

            else -> {
                // This is the default branch, taken for any kind not matched above.
                target as DetailsPlaybackActivity
                payload as ContentData

                val playbackTiming = PlaybackTiming(payload)

                // The same activity instance fills all three constructor parameters of the new
                // controller.
                target.playbackHolder = PlaybackOverlayController(
                    target,
                    target,
                    target,
                )

                // 隐藏profile层
                target.primaryImage?.visibility = View.GONE
                // 隐藏 info panel 的进度条
                target.infoProgressBar?.visibility = View.GONE
                // 显示播放容器
                target.playbackContainer?.visibility = View.VISIBLE

                // 启动播放fragment
                val fragment = target.playbackHolder

                // Any fragment the controller already references has its player released before
                // that field is overwritten below.
                val previousFragment = fragment.fragment
                previousFragment?.releasePlayer()

                val initActivity = fragment.activity

                // findViewById can return null here. Missing views are caught by the combined
                // check further down, not at this point.
                fragment.overlayFrame = initActivity.findViewById<FrameLayout?>(R.id.full_screen_inline_parent_container)

                fragment.playerFrame = initActivity.findViewById<FrameLayout?>(R.id.playback_fragment_container)

                val playerFragment: Fragment?

                if (initActivity is FragmentActivity) {
                    // The player fragment is looked up by a tag taken from a string resource. A
                    // non-FragmentActivity host throws immediately.
                    playerFragment = initActivity.supportFragmentManager
                        .findFragmentByTag(initActivity.getString(R.string.playback_fragment))
                } else {
                    throw IllegalStateException("MobilePlaybackHandler Required Activity should be a child of FragmentActivity")
                }

                // Casting to a nullable type turns a missing fragment into null rather than an
                // exception. A fragment of another type still throws ClassCastException.
                fragment.fragment = playerFragment as MobilePlaybackFragment?

                fragment.parentGroup = initActivity.findViewById<ViewGroup>(R.id.playback_fragment_container_parent)

                fragment.playerLayer = initActivity.findViewById<ViewGroup>(R.id.playback_video_view)

                fragment.recyclerView = initActivity.findViewById<RecyclerView>(R.id.details_recycler_view)

                // 检查必要组件是否存在
                if (fragment.playerFrame == null || fragment.fragment == null ||
                    fragment.parentGroup == null || fragment.overlayFrame == null ||
                    fragment.recyclerView == null
                ) {
                    // If any of the five references is null, all five are logged and then
                    // IllegalStateException is thrown. The visibility changes made earlier are not
                    // reverted.
                    EventLogger.getInstance().logError(
                        "MobilePlaybackHandler",
                        "Fragment_Container: {}\n Fragment: {}\n Fragment_Container_Parent: {}\n Full_Screen_Container: {}\n Details_Container: {}\n Above components should be present with proper view id to play video in inline/fullscreen mode",
                        fragment.playerFrame,
                        fragment.fragment,
                        fragment.parentGroup,
                        fragment.overlayFrame,
                        fragment.recyclerView,
                    )

                    throw IllegalStateException("MobilePlaybackHandler Required components should be present with proper view id to play video in inline/fullscreen mode")
                }

                val playbackHandler = fragment.fragment
                // The player fragment is linked back to this controller and given the controller's
                // recordingTracker before playback starts.
                playbackHandler?.overlayController = fragment
                playbackHandler?.recordingTracker = fragment.recordingTracker

                var uri: Uri?

                try {
                    // An IllegalArgumentException from Uri creation is logged and the task returns
                    // without starting playback, leaving the earlier UI changes in place.
                    uri = PlaybackAccess.createPlaybackUri(playbackTiming)
                } catch (e: IllegalArgumentException) {
                    EventLogger.getInstance().logError(
                        "MobilePlaybackHandler",
                        "exception in getting uri to startPlayback: {}",
                        e,
                    )
                    return
                }

                var timingLogger = playbackTiming.timingLogger

                // An existing logger from playbackTiming is reused and marked with a "constructed
                // Uri" split. Otherwise a fresh logger is created, so the configuration always
                // carries a logger.
                timingLogger = if (timingLogger != null) {
                    timingLogger.addSplit("constructed Uri")
                    timingLogger
                } else {
                    TimingLogger("PlaybackStartTime", "Mobile Profiling")
                }

                // A null Uri with no exception silently skips both the content-data update and
                // startPlayback.
                if (uri != null) {
                    // Content data is recorded in the event logger before startPlayback, so events
                    // raised during startup can see the current content.
                    EventLogger.getInstance()
                        .contentInfo
                        .updateContentData(payload)

                    val playbackConfiguration = PlaybackConfiguration().apply {
                        this.timingLogger = timingLogger
                    }

                    playbackHandler?.startPlayback(uri, playbackConfiguration)
                }

            }
        }
    }
}
