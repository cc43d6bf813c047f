/*
 * Builds a horizontal row with the filter's text first and the tick image after it. Both views are
 * public so other code can fill them.
 */
package com.symerex.client.connect.tv.presenters.pcd

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A PCD filter button: the filter's name, and a tick shown while the filter is selected.
 */
class FilterButtonView(context: Context?) : LinearLayout(context) {
    val filterTextView: TextView = TextView(context)
    val tickImageView: ImageView = ImageView(context)

    init {
        orientation = HORIZONTAL
        addView(filterTextView)
        addView(tickImageView)
    }
}
