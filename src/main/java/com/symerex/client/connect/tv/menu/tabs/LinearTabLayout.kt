/*
 * Lays out tabs in a row and remembers which child last held focus, so focus entering the layout
 * from outside goes back to that tab. requestChildFocus records the focused child's id,
 * addFocusables and onRequestFocusInDescendants steer focus to that child while it can still be
 * found, and removeAllViews forgets it. TabFocusHandler, built once in init, holds the optional
 * scale animation, a string provider and the listener set through setTabListener.
 */
package com.symerex.client.connect.tv.menu.tabs

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import app.di.DependencyComponent
import app.tabs.TabItem
import com.arvigwifi.tv.platform.R
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.tv.TvStyleables

class LinearTabLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    @JvmField
    val ready = true
    /**
     * -1 means no tab is remembered; it equals View.NO_ID, so findViewById returns null for it and
     * the default focus search runs.
     */
    var desiredFocusViewId = -1

    val tabState: TabFocusHandler
    var enableAnimation: Boolean = false

    init {
        // Takes the boolean at index 0 of the styled attributes, false when unset; tabState is a
        // val and captures that value once, before the array is recycled.
        context.obtainStyledAttributes(defStyleAttr, TvStyleables.app_MobiAppTheme).apply {
            enableAnimation = getBoolean(0, false)
        }.also {
            tabState = TabFocusHandler(context, enableAnimation)
            it.recycle()
        }
    }

    override fun addFocusables(views: ArrayList<View>?, direction: Int, focusableMode: Int) {
        // Only while focus is still outside this layout, the remembered tab becomes the single
        // candidate, so directional navigation lands on it rather than on the nearest tab; if it
        // can no longer be found, all focusables are offered as usual.
        if (!hasFocus() && desiredFocusViewId != -1) {
            findViewById<View>(desiredFocusViewId)?.let {
                views?.add(it)
                return
            }
        }

        super.addFocusables(views, direction, focusableMode)
    }

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        val desiredFocusView: View? = findViewById(desiredFocusViewId)
        if (desiredFocusView != null && desiredFocusView.requestFocus()) {
            desiredFocusView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            return true
        }
        // Fallback to default behavior
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
    }

    override fun removeAllViews() {
        // On a layout that is already empty nothing happens and the remembered id is kept.
        if (childCount > 0) {
            desiredFocusViewId = -1
            super.removeAllViews()
        }
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        child?.let {
            // child is the direct child holding the focused view; if it has no id, -1 is stored
            // and the memory is cleared.
            desiredFocusViewId = it.id
        }

        super.requestChildFocus(child, focused)
    }

    fun setTabListener(tabListener: TabSelectionListener) {
        tabState.listener = tabListener
    }

    /**
     * Holder for the views of a tab
     */
    class TabViewHolder(val itemView: View) {
        val titleView: TextView = itemView.findViewById(R.id.new_tab_title)
        val iconView: SimpleDraweeView = itemView.findViewById(R.id.tab_icon)
        /**
         * Two holders are equal when they wrap the same item view, and hashCode follows that view,
         * so a holder can key a map per tab view.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TabViewHolder) return false
            if (itemView != other.itemView) return false
            return true
        }

        override fun hashCode(): Int {
            return itemView.hashCode()
        }

        override fun toString(): String {
            return "TabVH(view=$itemView)"
        }
    }

    class TabAnimation(val animation: Animation?) {
        var view: View? = null
    }

    /**
     * Utility class to store and handle tabs view and their respective
     * related state values
     */
    class TabFocusHandler(context: Context, val animate: Boolean) {
        val stringProvider = (AppManager.dependencies as DependencyComponent).stringProvider
        var animation: TabAnimation?
        var listener: TabSelectionListener? = null

        init {
            if (animate) {
                // Loaded only when animation is enabled; fillAfter keeps the scaled-up end state
                // applied after the animation finishes.
                val anim: Animation? = AnimationUtils.loadAnimation(context.applicationContext,
                        R.anim.scale_up_animation)
                animation = TabAnimation(anim)
                anim?.fillAfter = true
                anim?.isFillEnabled = true
            } else {
                animation = null
            }

        }

    }

    /**
     * Custom tab selection listener interface to relay tab selections
     */
    interface TabSelectionListener {
        fun onTabSelected(tab: TabItem?)
        fun onTabUnselected(tabView: TabItem?)
    }

}
