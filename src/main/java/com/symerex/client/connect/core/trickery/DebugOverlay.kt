/*
 * Inflates the debug overlay layout into this LinearLayout and sets it up as a translucent,
 * end-aligned panel whose tip text names the key sequence for hiding it.
 */
package com.symerex.client.connect.core.trickery

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.arvigwifi.tv.platform.R

/**
 * DebugOverlay shows a panel for debug info (memory, threads)
 * together with a hint on how to hide it.
 */
class DebugOverlay @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : LinearLayout(context, attrs, defStyle) {

    init {
        LayoutInflater.from(context).inflate(R.layout.debug_overlay_layout, this)
        // The 0x55 alpha makes the white background about one third opaque.
        setBackgroundColor(Color.parseColor("#55FFFFFF"))
        // Not focusable, so D-pad navigation does not land on the panel itself.
        isFocusable = false
        gravity = Gravity.END
        findViewById<TextView>(R.id.debug_memory)
        val debugThreads = findViewById<TextView>(R.id.debug_threads)
        val debugTip = findViewById<TextView>(R.id.debug_tip)
        debugTip.text = "To hide press: ↑↑↓↓→←"
    }
}
