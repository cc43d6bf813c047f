/*
 * Builds a black, full-size FrameLayout holding exactly one child chosen by blackout type. The
 * unused child field stays null, so callers must check which view exists. The attribute-set
 * constructor used by layout inflation defaults to an image overlay with an empty argument.
 */
package com.symerex.client.connect.core.media.blackout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.arvigwifi.tv.platform.R
import com.facebook.drawee.view.SimpleDraweeView

/**
 * Shows either an image or a text child, filling the view on black. Only IMAGE, MEDIA and TEXT
 * blackout types are accepted; any other type throws.
 */
class BlackoutOverlayView constructor(type: Blackout.Type, val argument: String, context: Context,
                                      attributeSet: AttributeSet? = null,
                                      defStyleAttr: Int = 0)
    : FrameLayout(context, attributeSet, defStyleAttr) {

    val imageView: SimpleDraweeView?
    val textView: TextView?

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int)
            : this(Blackout.Type.IMAGE, "", context, attributeSet, defStyleAttr)

    init {
        when (type) {
            Blackout.Type.IMAGE -> {
                textView = null
                imageView = SimpleDraweeView(context)
            }

            Blackout.Type.MEDIA, Blackout.Type.TEXT -> {
                imageView = null
                textView = TextView(context)
            }

            else -> error("You should not create a blackout view for $type type of blackout!")
        }
        // The non-null child is added to fill the layout and is centred.
        addView(textView ?: imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                                                    Gravity.CENTER))
        setBackgroundColor(resources.getColor(R.color.black))
    }
}
