/*
 * Vertical list of channel rows, each holding a horizontal program row, that keeps track of which
 * channel and time should receive focus. A focus request sets focusedChannelId and pendingFocus
 * and scrolls to the row. After the next completed layout, the current program of that row is
 * focused, optionally previewed through focusController, and the visible channel ids plus the time
 * window go to the EpgFragment. attach() must run before layout or touch handling, because it
 * fills the lateinit fields those paths read. Horizontal drags are intercepted and turned into
 * time scrolls and flings through scrollTracker, while vertical scrolling stays with the
 * RecyclerView.
 */
package com.symerex.client.connect.core.epg

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.content.GuideOverlay
import app.content.GuidePreviewController
import app.content.OverlayListener
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.ViewScrollHelper
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import java.util.ArrayList
import java.util.Calendar
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class EpgContentView : RecyclerView, EpgContentContract, OverlayListener, app.content.ServiceContainer, app.overlays.OverlayHost {
    lateinit var presenter: EpgScreen
    lateinit var timeWindow: EpgSettings


    /**
     * Channel whose row should take focus; compared with row ids in focusRowProgram and in
     * scrollToFocusedChannel.
     */
    @JvmField
    var focusedChannelId: String? = null

    /** Whether a channel row of the guide has focus. */
    @JvmField
    var channelFocused = false
    /**
     * Time anchor for program focus on channels.
     */
    @JvmField
    var focusTimeAnchor = 0L
    /**
     * Pixel height of one channel row, set in attach(); scrollByDirection moves by whole multiples
     * of it.
     */
    @JvmField
    var rowHeight = 0

    /**
     * On TV devices, scrollToFocusedChannel places the focused row this many row heights below the
     * top.
     */
    val minVisibleRows = 3

    /**
     * Set when a focused channel is waiting to be focused after the next completed layout.
     */
    @JvmField
    var pendingFocus = false
    /**
     * When true, focusRowProgram uses the current time instead of focusTimeAnchor and skips the
     * listener readiness check. It is cleared after a successful focus.
     */
    var isInline = false
    @JvmField
    var lastUpdateTime = 0L
    var currentMinute = 0
    /**
     * When true, focusRowProgram reports success without focusing anything, which ends the
     * focusFirstMatchingRow loop at the first row.
     */
    var forceFocus = false
    @JvmField
    var focusedIndex = -1

    /** Whether the guide overlay was showing when the state was saved. */
    var inlineState = false

    /**
     * Created in buildViews(); refresh() looks up per-channel program adapters in its rowCache.
     */
    lateinit var channelAdapter: EpgRowNavigator

    lateinit var focusController: GuidePreviewController

    @JvmField
    val isPhoneLayout = AppManager.isTvDevice

    lateinit var scrollTracker: ViewScrollHelper

    /**
     * Created in attach(); its running animator is cancelled on detach.
     */
    var autoScroller: EpgScrollController? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /** Java's name for [channelIdAt]. */
    fun getChannelIdAt(index: Int): String = channelIdAt(index)

    /** After a page jump: the rows now on screen get their programs. */
    fun syncVisibleRows() = pushChannelsToPresenter()

    /**
     * The index counts attached children in screen order, not adapter positions. Any index at or
     * past childCount gives an empty id.
     */
    fun channelIdAt(index: Int): String {
        if (index < childCount) {
            val holder = getChildViewHolder(getChildAt(index)) as EpgChannelAdapter.ChannelRowHolder?
            if (holder != null) {
                return holder.channelItem.channelId
            }
        }
        return ""
    }

    /**
     * Only attached children are listed, in child order, together with the window start and
     * length. Rows laid out just off screen are included.
     */
    fun buildChannelListState(): ChannelListState {
        val list = ArrayList<String>()
        var i = 0
        val count = childCount
        while (i < count) {
            val holder = getChildViewHolder(getChildAt(i)) as EpgChannelAdapter.ChannelRowHolder?
            if (holder != null) {
                list.add(holder.channelItem.channelId)
            }
            i++
        }
        return ChannelListState(list, timeWindow.currentTime, timeWindow.windowDuration)
    }

    /**
     * Only attached rows scroll; rows bound later are not moved by this call.
     */
    override fun seekTo(offset: Long) {
        var i = 0
        val count = childCount
        while (i < count) {
            val holder = getChildViewHolder(getChildAt(i)) as EpgChannelAdapter.ChannelRowHolder?
            holder?.programRow?.scrollToTime(offset)
            i++
        }
    }

    fun setFocusedProgram(program: ProgramWrapper, channelId: String?) {
        var p: ProgramWrapper = program
        if (program.isPlaceholder) {
            // A placeholder gets a real wrapper tagged with the given channel id. Its name must be
            // non-null, or the !! throws.
            p = ProgramWrapper(program.getProgram().start_time, program.getProgram().name!!, program.getProgram().duration, channelId)
        }
        // The presenter must be an EpgFragment, which stores the program, tells its listener and
        // highlights the program in the time area.
        with(presenter as EpgFragment) {
            focusedProgram = p
            listener?.onFocusChanged(p)
            timeArea.highlightProgram(p)
        }
    }

    fun setFocusedChannel(focusedChannelId: String?, isInline: Boolean) {
        // Null or empty ids are ignored, leaving any earlier focus request in place.
        if (StringUtils.isNotEmpty(focusedChannelId)) {
            this.isInline = isInline
            this.focusedChannelId = focusedChannelId
            // Focus itself waits for onLayoutCompleted, because the target row may not exist until
            // the scroll lays it out.
            pendingFocus = true
            scrollToFocusedChannel()
        }
    }

    fun scrollByDirection(position: Int, action: Int) {
        var position = position
        if (action == View.FOCUS_DOWN) {
            position = min(channelAdapter.itemCount, position + 1)
        } else if (action == View.FOCUS_UP) {
            position = max(0, position - 1)
        }
        val firstView = getChildAt(0)
        val firstIndex = getChildLayoutPosition(firstView)
        // With 4 or more children the last two attached rows count as the edge, otherwise only the
        // last. Example: children at positions 10..17 give lastIndex 15, so FOCUS_DOWN from 15
        // targets 16 and scrolls one row down. FOCUS_UP from 12 targets 11, which is below 12, so
        // the list scrolls up.
        val lastOffset = 1 + if (childCount >= 4) 1 else 0
        val lastIndex = getChildLayoutPosition(getChildAt(childCount - 1)) - lastOffset
        when {
            position > lastIndex -> { // scroll down
                scrollBy(0, (position - lastIndex) * rowHeight)
                pushChannelsToPresenter()
            }
            position < firstIndex + lastOffset -> { // scroll up
                // account for whitespace at the top of the RecyclerView
                if (firstView.top < 0) {
                    // A partly hidden top row is first aligned with the top edge, so the following
                    // one-row step lands on a row boundary.
                    scrollBy(0, firstView.top)
                }
                scrollBy(0, -1 * rowHeight)
                pushChannelsToPresenter()
            }
        }
    }

    /** A time scroll came to rest: the presenter loads the programs of the new window. */
    fun onScrollIdle() {
        pushChannelsToPresenter()
    }

    /**
     * RecyclerView.scrollBy repositions children right away, so calling this after a scroll
     * reports the rows now attached.
     */
    fun pushChannelsToPresenter() {
        (presenter as EpgFragment).onVisibleRangeChanged(buildChannelListState())
    }

    override fun attach(presenterAttach: EpgScreen, windowAttach: EpgSettings) {
        presenter = presenterAttach
        timeWindow = windowAttach
        val resources = resources
        // Setting rowHeight here means scroll steps and the TV focus offset are zero until
        // attach() has run.
        rowHeight = resources.getDimensionPixelSize(R.dimen.epg_channel_row_height)
        focusController = GuidePreviewController(this, this)
        // Focus starts anchored at the start of the time window.
        focusTimeAnchor = timeWindow.currentTime
        overScrollMode = View.OVER_SCROLL_NEVER
        scrollTracker = ViewScrollHelper(context, this)
        autoScroller = EpgScrollController(windowAttach, EpgContentCallback(this), context, this, scrollTracker)
    }

    /**
     * Each attached row's cached program adapter rebinds every item, so time-dependent program
     * views redraw. A row with no cached adapter is skipped.
     */
    override fun refresh() {
        currentMinute = Calendar.getInstance()[Calendar.MINUTE]
        for (i in 0 until childCount) {
            val channelId = channelIdAt(i)
            val programAdapter = channelAdapter.rowCache[channelId] as EpgProgramAdapter?
            programAdapter?.notifyItemRangeChanged(0, programAdapter.itemCount)
        }
    }

    /** The preview's content leaves the row's inline container, which then no longer shows. */
    override fun removeOverlay(overlay: GuideOverlay) {
        overlay.getView().removeAllViews()
    }

    /**
     * Posted so the scroll runs after the current layout pass rather than inside the overlay
     * callback.
     */
    override fun onOverlayShown(guideOverlay: GuideOverlay) {
        post(ScrollToRowRunnable(this, guideOverlay))
    }

    override fun onOverlayHidden(guideOverlay: GuideOverlay) {
        post(ResetScrollRunnable(this))
    }

    /**
     * Try to set focus on a program view for [focusedChannelId] if it's available
     */
    fun focusFirstMatchingRow() {
        // The loop stops at the first row for which focusRowProgram succeeds. Rows whose id
        // differs from focusedChannelId return false at once.
        var i = 0
        val count = childCount
        while (i < count) {
            val holder = findContainingViewHolder(getChildAt(i)) as EpgChannelAdapter.ChannelRowHolder?
            if (holder != null && focusRowProgram(holder.programRow)) break
            i += 1
        }
    }

    /**
     * Try to focus on the currently active program for a row
     *
     * @return true, if current active program view was set or focus is forced, false otherwise.
     */
    fun focusRowProgram(row: RowRecyclerView): Boolean {
        // forceFocus bypasses every check, including the channel match.
        if (forceFocus) return true
        val holder = findContainingViewHolder(row) as EpgChannelAdapter.ChannelRowHolder? ?: return false
        val focusId = focusedChannelId
        if (focusId != null && holder.channelItem.channelId != focusId) {
            return false
        }
        // Check if content overlay is shown or ready
        if (!isInline) {
            // Outside inline mode, focus waits until the fragment's listener reports ready. With
            // no listener at all, this check passes.
            val listener = (presenter as EpgFragment).listener
            if (listener != null && !listener.isReady) {
                return false
            }
        }

        var i = 0
        val itemPickCount: Int = row.childCount
        while (i < itemPickCount) {
            val programHolder = row.findContainingViewHolder(row.getChildAt(i)) as EpgProgramAdapter.ProgramViewHolder?

            val currentTime = if (isInline) TimeUtils.now() else max(focusTimeAnchor, TimeUtils.now())
            // Outside inline mode the later of the anchor and now is used. An anchor of 20:00 at
            // 19:30 picks the 20:00 program, while an anchor of 19:00 picks the program running
            // now.
            if (programHolder != null) {
                val program = programHolder.item.getProgram()
                // The match is half-open, so at the exact boundary between two programs the later
                // one is chosen.
                if (program.start_time <= currentTime && currentTime < program.end_time) {
                    val inlineContainer = holder.inlineContainer
                    // While the row's inline preview is visible, view focus is left where it is;
                    // only the focused program and the preview change.
                    if (!inlineContainer.isVisible) programHolder.itemView.requestFocus()
                    setFocusedProgram(programHolder.item, focusedChannelId)
                    // A preview that was showing when state was saved is reopened once; otherwise
                    // the selection goes through onProgramSelected.
                    if (inlineState) {
                        focusController.showGuide(inlineContainer, programHolder.itemView, programHolder.item, focusedChannelId)
                        inlineState = false
                    } else {
                        focusController.onProgramSelected(programHolder.itemView, programHolder.item, focusedChannelId)
                    }
                    isInline = false
                    return true
                }
            }
            i += 1
        }
        // False also when the matching program's view is not laid out in the row yet.
        return false
    }

    /**
     * @return If the channel that we want to focus on is available, return true if so. False if it
     * is not available.
     */
    fun scrollToFocusedChannel(): Boolean {
        val focusId = focusedChannelId
        if (StringUtils.isEmpty(focusId)) {
            return false
        }
        // Find position of the new focused item.
        val adapter: EpgChannelAdapter = channelAdapter
        val channelItems = adapter.items
        // Linear search over the adapter's channel list; an id that is not found leaves
        // channelFocusPosition at -1.
        var channelFocusPosition = 0
        val channelItemIterator = channelItems.iterator()
        while (true) {
            if (!channelItemIterator.hasNext()) {
                channelFocusPosition = -1
                break
            }
            if (focusId == (channelItemIterator.next() as ChannelPrograms).channelId) {
                break
            }
            channelFocusPosition++
        }

        var position = -1
        if (channelFocusPosition != -1) {
            // A looping adapter repeats the channel list; start in the repetition nearest its middle.
            val firstRepeatedElement = if (adapter.itemCount == Int.MAX_VALUE) 1073741823 - 1073741823 % channelItems.size else 0
            // Example: with 10 channels, 1073741823 % 10 is 3, so the base is 1073741820, a
            // multiple of 10. Channel index 4 then maps to position 1073741824.
            position = channelFocusPosition + firstRepeatedElement
        }

        val hasNewFocus = position != -1
        if (hasNewFocus) {
            // TV devices scroll with the row offset by minVisibleRows rows; other devices scroll
            // only as far as needed to show the row.
            if (AppManager.isTvDevice) {
                (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, rowHeight * minVisibleRows)
            } else {
                scrollToPosition(position)
            }
        }
        return hasNewFocus
    }

    /**
     * The outer Bundle wraps the RecyclerView's own state under its own key, and
     * onRestoreInstanceState unwraps it in the same format.
     */
    override fun onSaveInstanceState(): Parcelable {
        val state = super.onSaveInstanceState()
        return Bundle().apply {
            putParcelable("recycler_view_state", state)
            putString("focused_channel_id", focusedChannelId)
            putLong("focus_time_anchor", focusTimeAnchor)
            // Preview visibility is recorded before hideGuide runs, so the saved flag reflects
            // what was on screen.
            putBoolean("key_inline_state", focusController.isShowing)
            focusController.hideGuide(true)
        }
    }

    /**
     * A non-Bundle state goes straight to the superclass unchanged.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        var state = state
        if (state is Bundle) {
            focusTimeAnchor = state.getLong("focus_time_anchor")
            focusedChannelId = state.getString("focused_channel_id")
            inlineState = state.getBoolean("key_inline_state")
            // The restored focus is applied after the next completed layout; a null restored id
            // makes that step do nothing.
            pendingFocus = true
            state = state.getParcelable("recycler_view_state")
        }
        super.onRestoreInstanceState(state)
    }

    override fun buildViews(inflater: LayoutInflater) {
        inflater.context
        // onLayoutCompleted runs after every layout, and this is where pending focus requests are
        // carried out.
        val layout: LinearLayoutManager = object : LinearLayoutManager(context, VERTICAL, false) {
            override fun onLayoutCompleted(state: RecyclerView.State) {
                super.onLayoutCompleted(state)
                if (pendingFocus && childCount != 0
                        && StringUtils.isNotEmpty(focusedChannelId)) {
                    // The flag is cleared before trying, so each request gets one attempt even if
                    // no row matches.
                    pendingFocus = false
                    val anchor = focusTimeAnchor
                    // An anchor outside the window is reset to its start. With a window starting
                    // at 18:00 and lasting 3 hours, an anchor of 22:00 becomes 18:00.
                    if (anchor < timeWindow.currentTime || anchor > timeWindow.currentTime + timeWindow.windowDuration) {
                        focusTimeAnchor = timeWindow.currentTime
                    }
                    focusFirstMatchingRow()
                    // Runs after the focus attempt, once the list is scrolled to the focused
                    // position, so the presenter receives the final visible rows.
                    pushChannelsToPresenter()
                    // Once view is scrolled to the correct focused position, push the initial channels to P.
                }
            }
        }
        setLayoutManager(layout)
        channelAdapter = EpgRowNavigator(this)
        setAdapter(channelAdapter)
    }

    override fun onDetachedFromWindow() {
        // The pulse animator is held in a shared static slot, so detaching this view stops it for
        // every program view.
        val animator = EpgProgramAdapter.ProgramStatusView.pulseAnimator
        if (animator != null) {
            animator.cancel()
            animator.removeAllUpdateListeners()
            EpgProgramAdapter.ProgramStatusView.pulseAnimator = null
        }
        // Cancelling the time-scroll animator and resetting the gesture state keeps callbacks from
        // running after the view is gone.
        autoScroller?.apply {
            val animatorHolder: EpgScrollController.AnimatorHolder = this.animatorHolder
            animatorHolder.animator?.cancel()
            animatorHolder.animator = null
            scrollGestureDetector.updateScrollState(0)
        }
        super.onDetachedFromWindow()
    }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        val scroller = scrollTracker
        ViewScrollHelper.logDebug("onInterceptTouchEvent e:$e")
        if (e != null) {
            scroller.velocityTracker = scroller.velocityTracker ?: VelocityTracker.obtain()
            scroller.velocityTracker?.addMovement(e)

            val action = e.actionMasked
            val actionIndex = e.actionIndex
            // Scroll states used here are 0 idle, 1 dragging and 2 flinging. Returning true while
            // dragging takes the gesture from the child rows, so onTouchEvent handles the rest.
            when (action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                    // Clear the scrolling state
                    scroller.updateScrollState(0)

                    scroller.activePointerId = e.getPointerId(actionIndex)
                    // Adding 0.5 before truncating rounds each coordinate to the nearest pixel.
                    scroller.lastMotionX = (e.getX(actionIndex) + 0.5f).toInt()
                    scroller.lastMotionY = (e.getY(actionIndex) + 0.5f).toInt()
                    scroller.initialMotionY = scroller.lastMotionX
                    return super.onInterceptTouchEvent(e)
                }
                MotionEvent.ACTION_MOVE -> {
                    val index = e.findPointerIndex(scroller.activePointerId)
                    if (index < 0) {
                        ViewScrollHelper.logDebug("Error processing scroll; pointer index for id " +
                                scroller.activePointerId + " not found. Did any MotionEvents get skipped?")
                        return super.onInterceptTouchEvent(e)
                    }
                    val x = (e.getX(index) + 0.5f).toInt()
                    val y = (e.getY(index) + 0.5f).toInt()
                    // A drag starts only when horizontal travel exceeds touchSlop and the x/y
                    // ratio is at least 1.5. For example, dx 30 and dy 15 give a ratio of 2. With
                    // dy 0 the float ratio is Infinity, which passes; with dx and dy both 0 it is
                    // NaN, which fails.
                    if (scroller.scrollState != 1) {
                        val dx = x - scroller.lastMotionX

                        val ratio = abs(dx.toFloat() / (y - scroller.lastMotionY))

                        val startScroll = ratio >= 1.5f
                        if (abs(dx) > scroller.touchSlop && startScroll) {
                            ViewScrollHelper.logDebug("Touch slop requirement met. xy ratio = $ratio")
                            // From here on, initialMotionY holds the x of the latest move.
                            scroller.initialMotionY = x
                            scroller.updateScrollState(1)
                        }
                    }
                }
                MotionEvent.ACTION_UP -> {
                    scroller.velocityTracker?.clear()
                    scroller.updateScrollState(0)
                }
            }
            // Intercept while dragging
            return scroller.scrollState == 1 || super.onInterceptTouchEvent(e)
        }
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        val scroller = scrollTracker
        var didConsumeTouch = false
        if (e != null) {
            scroller.velocityTracker = scroller.velocityTracker ?: VelocityTracker.obtain()
            // The copy lets the velocity tracker keep the event after the original is handed on;
            // it is recycled at the end.
            val copy = MotionEvent.obtain(e)
            val action = e.actionMasked
            val actionIndex = e.actionIndex

            when (action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                    // Clear the scrolling state
                    scroller.updateScrollState(0)
                    scroller.activePointerId = e.getPointerId(actionIndex)
                    scroller.lastMotionX = (e.getX(actionIndex) + 0.5f).toInt()
                    scroller.lastMotionY = (e.getY(actionIndex) + 0.5f).toInt()
                    scroller.initialMotionY = scroller.lastMotionX
                }
                MotionEvent.ACTION_MOVE -> {
                    val index = e.findPointerIndex(scroller.activePointerId)
                    if (index < 0) {
                        ViewScrollHelper.logDebug("Error processing scroll; pointer index for id " +
                            scroller.activePointerId + " not found. Did any MotionEvents get skipped?")
                        return super.onTouchEvent(e)
                    }
                    val x = (e.getX(index) + 0.5f).toInt()
                    val y = (e.getY(index) + 0.5f).toInt()
                    // Per-move delta: previous x minus current x, positive when the finger moves
                    // left.
                    val dx = scroller.initialMotionY - x
                    if (scroller.scrollState != 1) {
                        val minX = x - scroller.lastMotionX
                        val ratio = abs(minX.toFloat() / (y - scroller.lastMotionY))

                        val startScroll = ratio >= 1.5f
                        if (abs(minX) > scroller.touchSlop && startScroll) {
                            ViewScrollHelper.logDebug("Touch slop requirement met. xy ratio = $ratio")
                            scroller.initialMotionY = x
                            scroller.updateScrollState(1)
                        }
                    }
                    // Stored after every move, so each delta covers only the step since the last
                    // event.
                    scroller.initialMotionY = x
                    if (scroller.scrollState == 1) {
                        ViewScrollHelper.logDebug("Total Delta X: " + (x - scroller.lastMotionX))
                        ViewScrollHelper.logDebug("scroll by $dx")
                        // The delta reaches the scroll listener only while dragging.
                        scroller.listener?.canFling(dx)
                    }
                }
                MotionEvent.ACTION_UP -> {
                    // The UP event is added here and then marked consumed, so the later
                    // addMovement does not add it twice.
                    scroller.velocityTracker?.addMovement(copy)
                    scroller.velocityTracker?.computeCurrentVelocity(1000, scroller.maxFlingVelocity.toFloat())
                    // Velocity is in pixels per second, capped at maxFlingVelocity, and negated to
                    // match the sign of the move delta.
                    val yVelocity = -(scroller.velocityTracker?.getXVelocity(scroller.activePointerId) ?: 0.0f)
                    if (scroller.scrollState == 1) {
                        ViewScrollHelper.logDebug("Possibly start fling with $yVelocity pix/second")
                        var forwardsRequestAccepted = false
                        if (abs(yVelocity) >= scroller.minFlingVelocity) {

                            // A fling below minFlingVelocity is not started; the state then falls
                            // back to idle.
                            val interpolatedVelocity = max(-scroller.maxFlingVelocity.toFloat(),
                                min(yVelocity,
                                    scroller.maxFlingVelocity.toFloat())).toInt()
                            ViewScrollHelper.logDebug("Fling started with xvel: $interpolatedVelocity")
                            with(scroller.flingRunner) {
                                lastX = 0
                                // The fling starts from 0 with unbounded limits; flingTask reads
                                // its progress relative to lastX on each animation frame.
                                this.scroller.fling(0, 0, interpolatedVelocity, 0, Int.MIN_VALUE, Int.MAX_VALUE,
                                    Int.MIN_VALUE, Int.MAX_VALUE)
                                scroller.hostView.removeCallbacks(flingTask)
                                ViewCompat.postOnAnimation(scroller.hostView, flingTask)
                            }

                            forwardsRequestAccepted = true
                        }
                        scroller.updateScrollState(
                            if (forwardsRequestAccepted) 2
                            else 0
                        )
                    } else {
                        scroller.updateScrollState(0)
                    }
                    didConsumeTouch = true
                }
            }
            if (!didConsumeTouch) {
                scroller.velocityTracker?.addMovement(copy)
            }
            copy.recycle()
            // While any time scroll is active, the RecyclerView's own scroll is stopped and the
            // event is consumed, so vertical and horizontal motion do not mix.
            return if (scroller.scrollState != 0) {
                stopScroll()
                true
            } else super.onTouchEvent(e)
        } else return super.onTouchEvent(e)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
