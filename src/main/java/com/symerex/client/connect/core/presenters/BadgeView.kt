/*
 * Lays out a content tile's badges in a LinearLayout whose eight children act as fixed slots, with
 * indices 0 to 7 matching the BadgeSlot fields. addPlaceholders fills an empty view with eight
 * Space children. Each slot's inflate2 then swaps its placeholder for the real layout once and
 * reuses that view afterwards, and hide affects only slots already inflated. accessibilityInfo
 * joins the descriptions of the visible children.
 */
package com.symerex.client.connect.core.presenters

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import rx.Subscription
import com.arvigwifi.tv.platform.R

class BadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {
    @JvmField
    val liveBadge = BadgeSlot(0, R.layout.badge_item_live)

    @JvmField
    val upcomingBadge = BadgeSlot(1, R.layout.badge_item_upcoming)

    @JvmField
    val newBadge = BadgeSlot(2, R.layout.badge_item_new)

    @JvmField
    val recordingBadge = BadgeSlot(3, R.layout.badge_item_recording)

    @JvmField
    val scheduleBadge = BadgeSlot(4, R.layout.badge_item_schedule)

    @JvmField
    val newEpisodeBadge = BadgeSlot(5, R.layout.badge_item_new_episode)

    @JvmField
    val justAddedBadge = BadgeSlot(6, R.layout.badge_item_just_added)

    @JvmField
    val debugBadge = BadgeSlot(7, R.layout.badge_item_debug)

    @JvmField
    var badgeUpdateSubscription: Subscription? = null

    /**
     * Orientation comes from android:orientation. With no attrs it stays 0, which is HORIZONTAL,
     * and a missing attribute reads as -1, which also falls back to HORIZONTAL. Vertical layouts
     * wrap their height, while horizontal ones use the fixed badge height dimension.
     */
    init {
        var orientation = 0
        if (attrs != null) {
            orientation = attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res/android",
                "orientation",
                -1
            )
        }
        super.setOrientation(if (orientation != -1) orientation else HORIZONTAL)
        val layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT
        val layoutHeight: Int = if (getOrientation() == VERTICAL) ViewGroup.LayoutParams.WRAP_CONTENT else getResources().getDimensionPixelSize(
            R.dimen.badge_drawee_layout_height
        )
        layoutParams = LinearLayout.LayoutParams(layoutWidth, layoutHeight)
    }

    fun addPlaceholders() {
        // Only an empty view gets placeholders, so repeat calls add nothing and slot indices stay
        // stable.
        if (childCount == 0) {
            for (i in 0..7) {
                this.addView(Space(context))
            }
        }
    }

    fun showDebugText(text: String) {
        addPlaceholders()
        val textView = debugBadge.inflate2() as TextView
        textView.setText(text)
        textView.visibility = VISIBLE
    }

    val accessibilityInfo: String
        get() {
            var contentDescription = StringBuilder()
            val count = childCount
            // The range includes childCount, one past the last index; getChildAt returns null
            // there and the null check skips it. Each visible description is followed by a space,
            // as in "Live New ".
            for (i in 0..count) {
                val child = getChildAt(i)
                if (child != null && child.visibility == VISIBLE) {
                    val childDescription = child.contentDescription
                    contentDescription.append(childDescription).append(" ")
                }
            }
            return contentDescription.toString()
        }

    /** The Java presenters' setter for [badgeUpdateSubscription]. */
    fun setBadgeUpdateSubscription(subscription: Subscription?) {
        badgeUpdateSubscription = subscription
    }

    public override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
    }
    inner class BadgeSlot(val index: Int,
    val layoutId: Int
    ) {
        var view: View? = null
        fun inflate2(): View {
            val current = view
            // The child at index must already exist, so addPlaceholders has to run first. The view
            // is inflated unattached and then added at the same index, which keeps slot order.
            if (current == null) {
                removeViewAt(index)
                val inflated = LayoutInflater.from(context).inflate(layoutId, this@BadgeView, false)
                view = inflated
                addView(inflated, index)
                return inflated
            }
            return current
        }

        fun hide() {
            if (view != null) {
                view!!.visibility = GONE
                if (view is ImageView) {
                    (view as ImageView).clearAnimation()
                }
            }
        }
    }
}
