/*
 * Shows one horizontal row of guide programs and turns times into scroll offsets through
 * epgTimeline, which must be set before any scroll method runs. scrollToNowPlaying lines the row
 * up with the current time, and scrollToTime moves it to a given time, measured from where its
 * first visible program sits. Touch moves are consumed without scrolling, and scrollBy drops
 * requests that come from accessibility actions.
 */
package com.symerex.client.connect.core.epg

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.DeviceType
import kotlin.math.roundToInt

@SuppressLint("ClickableViewAccessibility")
open class RowRecyclerView : RecyclerView {

    lateinit var epgTimeline: EpgSettings

    /**
     * Only the currently attached children are updated.
     */
    fun setRowsEnabled(isEnabled: Boolean) {
        for (i in 0 until childCount) {
            val holder = getChildViewHolder(getChildAt(i)) as EpgProgramAdapter.ProgramViewHolder?
            holder?.updateOffset(isEnabled)
        }
    }

    /**
     * Puts the row's program adapter in place of the one it had; the old rows are dropped and
     * rebound from the new adapter ([removeAndRecycleExistingViews]: setAdapter always does so).
     */
    @Suppress("UNUSED_PARAMETER")
    fun setProgramAdapter(programAdapter: EpgProgramAdapter, removeAndRecycleExistingViews: Boolean) {
        adapter = programAdapter
    }

    fun scrollToNowPlaying() {
        val windowStart: Long = epgTimeline.windowStart
        val currentTime: Long = epgTimeline.currentTime

        val adapter: EpgProgramAdapter = getAdapter() as EpgProgramAdapter
        val programs: List<ProgramWrapper> = adapter.programs
        // The program holding the current time satisfies start <= now < end, so a program ending
        // exactly now is not chosen.
        val pos = programs.indexOfFirst { item -> item.getProgram().start_time <= currentTime && currentTime < item.getProgram().end_time }
        val ts = if (pos < 0 || pos >= adapter.getItemCount()) 0L else programs[pos].getProgram().start_time
        // Clamping to windowStart stops a program that began before the window from reaching past
        // its edge; delta is then zero or negative. Example: a program that started 10 minutes ago
        // inside the window gives a delta of minus 10 minutes, so the item sits left of the edge
        // by that much.
        val actualTs = Math.max(ts, windowStart)
        val delta = actualTs - currentTime

        val layoutManager: LinearLayoutManager = getLayoutManager() as LinearLayoutManager

        layoutManager.scrollToPositionWithOffset(pos, epgTimeline.toPixels(delta))
    }

    fun scrollToTime(ts: Long) {
        if (childCount == 0) return

        val firstView = getChildAt(0)
        val holder: EpgProgramAdapter.ProgramViewHolder = getChildViewHolder(firstView) as EpgProgramAdapter.ProgramViewHolder

        val windowStart: Long = epgTimeline.windowStart
        val actualFirstStart = Math.max(holder.item.getProgram().start_time, windowStart)
        val leftProgramPixelLoc = firstView.left
        // Estimates the time at the row's left edge from the first child: its left pixel times
        // windowDuration over zoomLevel turns the pixel gap into time, which is subtracted from
        // that program's clamped start.
        val currentTime =
            actualFirstStart - ((leftProgramPixelLoc * epgTimeline.windowDuration).toFloat() / epgTimeline.zoomLevel).roundToInt()
        val delta = (ts - currentTime).toInt()

        val scrollDistance = epgTimeline.toPixels(delta.toLong())
        // A zero pixel distance skips the scroll and its accessibility check.
        if (scrollDistance != 0) {
            scrollBy(scrollDistance, 0)
        }

        // After the scroll, each visible holder's offset is updated with false when titles
        // auto-adjust.
        if (epgTimeline.autoAdjustProgramTitle) {
            setRowsEnabled(false)
        }
    }

    constructor (context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        // No item animator, so adapter updates redraw at once without change animations.
        itemAnimator = null
    }

    constructor (context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        itemAnimator = null
    }

    final override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        return false
    }

    /**
     * Drag moves are claimed here and never reach the default handling, so touch cannot drag the
     * row; other actions go to the default handling.
     */
    final override fun onTouchEvent(e: MotionEvent?): Boolean {
        if (e?.action == MotionEvent.ACTION_MOVE) {
            return true
        }

        return super.onTouchEvent(e)
    }

    /**
     * Ignores scroll requests that come from `performAccessibilityActionInternal` (found in the stack-trace).
     * - Not applied on Fire TV
     */
    final override fun scrollBy(x: Int, y: Int) {
        if (AppManager.sessionHelper.getVoiceOver().isAccessibilityActive && AppManager.getDeviceType() != DeviceType.FIRE_TV) {
            // Walks the whole current call stack on each scroll while the check applies.
            val stackTrace = Thread.currentThread().stackTrace
            var isAccessibilityActionInternalCall = false
            for (traceElement in stackTrace) {
                if (traceElement.methodName == "performAccessibilityActionInternal") {
                    isAccessibilityActionInternalCall = true
                    break
                }
            }
            if (isAccessibilityActionInternalCall) {
                return
            }
        }
        super.scrollBy(x, y)
    }
}
