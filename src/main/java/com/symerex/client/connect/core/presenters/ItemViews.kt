package com.symerex.client.connect.core.presenters

import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView

/**
 * Views an item layout may expose; each getter returns null when the layout has none.
 */
interface ItemViews {
    // get a recognized general Item UI view pointers from the inflated view
    // UI Text
    fun getTitleView(): TextView?
    fun getSubtitleView(): TextView?
    fun getDurationView(): TextView?
    fun getStatusView(): TextView?

    // UI Image
    fun getImageView(): SimpleDraweeView?
    fun getContainer(): View?

}
