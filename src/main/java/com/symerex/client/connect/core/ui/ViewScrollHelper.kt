/*
 * Holds the scroll and fling state for a host view: touch slop and fling velocity limits read from
 * ViewConfiguration, pointer and motion fields, and a FlingRunner that pairs an OverScroller with
 * a Runnable. updateScrollState records state changes, notifies the optional listener, and stops
 * any fling once the state leaves settling.
 */
package com.symerex.client.connect.core.ui

import android.content.Context
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.OverScroller
import androidx.viewpager.widget.ViewPager
import com.symerex.client.connect.core.log.EventLogger
import app.playback5.ActionRunnable

class ViewScrollHelper(val context: Context, val hostView: View) {
    interface ScrollStateListener {
        fun onScrollStateChanged(state: Int)
        fun canFling(state: Int): Boolean
    }

    inner class FlingRunner {
        var lastX = 0
        val scroller: OverScroller = OverScroller(this@ViewScrollHelper.context,
            EaseOutQuintInterpolator()
        )
        /**
         * updateScrollState removes this task from hostView's callbacks whenever the state is not
         * settling.
         */
        val flingTask: Runnable = ActionRunnable(2, this, this@ViewScrollHelper)
    }

    val touchSlop: Int
    val minFlingVelocity: Int
    val maxFlingVelocity: Int
    val flingRunner: FlingRunner = FlingRunner()
    /**
     * -1 means no pointer is tracked, the same value as MotionEvent.INVALID_POINTER_ID.
     */
    var activePointerId = -1
    var lastMotionX = 0
    var lastMotionY = 0
    var initialMotionY = 0
    var velocityTracker: VelocityTracker? = null
    var scrollState = ViewPager.SCROLL_STATE_IDLE
    var listener: ScrollStateListener? = null
    companion object {
        @JvmStatic
        fun logDebug(msg: String) {
            EventLogger.getInstance().logDebug("VScroll", msg)
        }
    }
    init {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
        minFlingVelocity = configuration.scaledMinimumFlingVelocity
        maxFlingVelocity = configuration.scaledMaximumFlingVelocity
    }
    fun updateScrollState(state: Int) {
        // Repeated states are ignored, so the listener hears each change once.
        if (state == scrollState) {
            return
        }
        scrollState = state
        if (listener != null) {
            listener!!.onScrollStateChanged(state)
        }
        // The listener is notified first; any state other than SETTLING then removes the pending
        // fling task and aborts the scroller.
        if (state != ViewPager.SCROLL_STATE_SETTLING) {
            hostView.removeCallbacks(flingRunner.flingTask)
            flingRunner.scroller.abortAnimation()
        }
    }

}
