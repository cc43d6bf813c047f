/*
 * Inflates the release overlay layout as this LinearLayout's children with no further setup; the
 * JvmOverloads constructor lets it be built from code or inflated from XML.
 */
package com.symerex.client.connect.core.trickery

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.arvigwifi.tv.platform.R

class ReleaseOverlay @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : LinearLayout(context, attrs, defStyle) {

    companion object {
        const val DEFAULT_STATE = 0
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.release_overlay_layout, this)
    }
}
