/*
 * Drives horizontal time scrolling and feedback for the program guide. In compact layout, a
 * `HorizontalScrollListener` on the gesture helper turns flings into seeks. When the gesture goes
 * idle, it can snap the shown time to the nearest half hour by animating through
 * `SnapAnimationListener`. A `ScrollVibrationListener` on the content view runs idle handling and
 * vibrates when the last fully visible row changes. The listeners share the `dragging` flag and
 * one `AnimatorHolder`, so any new drag or snap cancels the animation that is still running.
 */
package com.symerex.client.connect.core.epg

import android.animation.ValueAnimator
import android.content.Context
import android.os.Vibrator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.ViewScrollHelper
import com.symerex.client.util.TimeUtils
import java.util.Calendar

class EpgScrollController(
    epgConfig: EpgSettings,
    ep: EpgContentCallback?,
    context: Context,
    epgContentView: EpgContentView,
    horizontalScrollGestureDetector: ViewScrollHelper,
) {
    val target: ScrollTarget?
    val config: EpgSettings
    /**
     * The system service may be null, and every use checks for that first.
     */
    val vibrator =
        context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
    val scrollGestureDetector: ViewScrollHelper
    /**
     * This holder is shared with `SnapAnimationListener` so that at most one snap animation is
     * referenced at a time.
     */
    val animatorHolder = AnimatorHolder()
    val snapToHalfHour: Boolean
    val vibrateOnFocus: Boolean
    @JvmField
    var dragging = false

    interface ScrollTarget

    init {
        snapToHalfHour = epgConfig.snapScrollEnabled
        vibrateOnFocus = epgConfig.hapticFeedbackEnabled
        target = ep
        config = epgConfig
        scrollGestureDetector = horizontalScrollGestureDetector
        // Horizontal fling and snap handling is attached only in compact layout. The vertical
        // scroll listener below is always added.
        if (epgConfig.isCompactLayout) {
            scrollGestureDetector.listener = HorizontalScrollListener()
        }
        epgContentView.addOnScrollListener(ScrollVibrationListener())
    }

    inner class HorizontalScrollListener :
        ViewScrollHelper.ScrollStateListener {
        /**
         * Only state 0 (idle) and state 1 (dragging) are handled; other states are ignored.
         */
        override fun onScrollStateChanged(newState: Int) {
            when (newState) {
                // idle
                0 -> {
                    val animatorHolder = animatorHolder
                    var scrolled = false
                    if (snapToHalfHour) {
                        // Any earlier snap is stopped before a new target is computed, so two
                        // animators never seek at once.
                        animatorHolder.cancel()
                        val currentTime = config.currentTime
                        val calendar =
                            TimeUtils.toCalendar(currentTime * 1000)
                        val minute: Int =
                            calendar[Calendar.MINUTE]
                        val remainder =
                            minute % 30
                        // The time is rounded to the nearest half hour, and an exact quarter
                        // rounds back. For example, minute 47 has remainder 17, which is more than
                        // 15, so 13 minutes are added to reach the next hour. Minute 45 has
                        // remainder 15, so the minute becomes 30.
                        if (remainder > 30 * 0.5) {
                            // round forward
                            calendar.add(Calendar.MINUTE, 30 - remainder)
                        } else {
                            // round backward
                            calendar[Calendar.MINUTE] = minute - remainder
                        }
                        calendar[Calendar.SECOND] = 0
                        val roundedTime =
                            calendar.timeInMillis / 1000
                        // The rounded time is clamped between `windowStart` and `windowStart +
                        // remainingWindow - windowDuration`, the latest start that still fills the
                        // visible window.
                        val time = Math.max(
                            config.windowStart,
                            roundedTime
                        )
                        val targetTime = Math.min(
                            time,
                            config.windowStart +
                                    (config.remainingWindow - config.windowDuration)
                        )
                        // When the time is already on target, no animation is created, and the
                        // idle handling below runs right away.
                        if (targetTime != currentTime) {
                            val animator = ValueAnimator.ofInt(
                                currentTime.toInt(),
                                targetTime.toInt()
                            )
                            animator.setStartDelay(
                                config.snapScrollDelayMs.toLong()
                            )
                            animator.setDuration(
                                config.snapScrollDurationMs.toLong()
                            )
                            // The listener seeks on each frame and finishes the idle work when the
                            // value reaches `targetTime`.
                            animator.addUpdateListener(
                                SnapAnimationListener(
                                    this@EpgScrollController,
                                    targetTime,
                                    animatorHolder
                                )
                            )
                            animator.start()
                            // The animator is stored so that a later drag or snap can cancel it.
                            animatorHolder.setAnimator(animator)
                            scrolled = true
                        }
                    }
                    // When a snap is running, idle handling is deferred to `SnapAnimationListener`
                    // at its end; otherwise it runs here.
                    if (!scrolled) {
                        dragging = false
                        val contentView = (target as EpgContentCallback).contentView
                        contentView.onScrollIdle()
                        // When the time window asks for it, every visible row has its rows enabled
                        // only on TV devices.
                        if (contentView.timeWindow.adjustTitleOnIdle) {
                            val focusDrawingEnabled = AppManager.isTvDevice
                            for (i in 0 until contentView.childCount) {
                                val holder = contentView.getChildViewHolder(
                                    contentView.getChildAt(i)
                                ) as EpgChannelAdapter.ChannelRowHolder?
                                if (holder != null) {
                                    holder.programRow.setRowsEnabled(focusDrawingEnabled)
                                }
                            }
                        }
                    }
                }

                // dragging
                1 -> {
                    // At drag start the pixel offset is set from the current time, so flings
                    // continue from the shown position rather than from a stale offset.
                    scrollOffset = config.toPixels(
                        config.currentTime - config.windowStart
                    )
                    animatorHolder.cancel()
                    dragging = true
                }
            }
        }

        private val maxOffset: Int
        private var scrollOffset = 0
        private val maxTimeMillis: Long

        init {
            // Both bounds are computed once, when the listener is created, so later changes to the
            // window settings are not reflected here.
            maxOffset =
                config.toPixels(config.remainingWindow - config.windowDuration)
            maxTimeMillis =
                config.remainingWindow - config.windowDuration + config.windowStart
        }

        /**
         * Returns false at either edge and consumes nothing there. Otherwise it moves the offset
         * by the velocity, clamped to [0, maxOffset], converts the offset back to a time and
         * seeks. For example, an offset of 100 with a window duration of 3600 and a zoom level of
         * 600 gives windowStart + 600.
         */
        override fun canFling(velocityX: Int): Boolean {
            if (velocityX > 0 && scrollOffset == maxOffset) {
                return false
            } else if (velocityX < 0 && scrollOffset <= 0) {
                return false
            }
            scrollOffset = Math.min(
                Math.max(scrollOffset + velocityX, 0),
                maxOffset
            )
            val newTime = Math.min(
                config.windowStart +
                        Math.round(
                            (scrollOffset * config.windowDuration)
                                .toFloat() / config.zoomLevel
                        ), maxTimeMillis
            )
            ((target as EpgContentCallback)
                .contentView.presenter as EpgFragment).seekToTime(newTime)
            return true
        }
    }

    inner class ScrollVibrationListener : RecyclerView.OnScrollListener() {
        private var lastScrollState = 0
        private var lastPosition = 0

        override fun onScrollStateChanged(
            recyclerView: RecyclerView,
            newState: Int
        ) {
            // Idle work runs only on the transition into idle, not on repeated idle callbacks.
            if (newState != lastScrollState && newState == RecyclerView.SCROLL_STATE_IDLE) {
                val contentView = (target as EpgContentCallback).contentView
                contentView.onScrollIdle()
                if (contentView.timeWindow.adjustTitleOnIdle) {
                    val focusDrawingEnabled = AppManager.isTvDevice
                    for (i in 0 until contentView.childCount) {
                        val holder = contentView.getChildViewHolder(
                            contentView.getChildAt(i)
                        ) as EpgChannelAdapter.ChannelRowHolder?
                        if (holder != null) {
                            holder.programRow.setRowsEnabled(focusDrawingEnabled)
                        }
                    }
                }
            }
            lastScrollState = newState
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // `lastPosition` starts at 0, so the first scroll that leaves a different last row
            // fully visible also vibrates.
            if (vibrateOnFocus && vibrator != null) {
                // vibrate when the last completely visible channel row changes
                val layoutManager =
                    recyclerView.layoutManager as LinearLayoutManager
                val lastPos = layoutManager.findLastCompletelyVisibleItemPosition()
                if (lastPos != lastPosition) {
                    lastPosition = lastPos
                    vibrator.vibrate(VIBRATION_DURATION)
                }
            }
        }
    }

    /**
     * Cancelling clears the reference too, so calling cancel again does nothing.
     */
    inner class AnimatorHolder {
        @JvmField
        var animator: ValueAnimator? = null

        fun cancel() {
            animator?.cancel()
            animator = null
        }

        fun setAnimator(animator: ValueAnimator?) {
            this.animator = animator
        }
    }

    companion object {
        /**
         * The vibration length in milliseconds, also used when a snap completes.
         */
        const val VIBRATION_DURATION = 15L
    }
}
