/*
 * Counts Choreographer frames and writes the rate into every attached label once at least a second
 * has passed. The counter and the label list live in the companion object, which is itself the
 * frame callback, so all overlay instances share one count and one set of labels. show starts the
 * callback chain, each doFrame posts itself again, and hide stops it. attach adds a label to a
 * container and keeps it in the shared list only while it is attached to a window.
 */
package com.symerex.client.connect.core.util.tinydancer

import android.content.Context
import android.view.Choreographer
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/**
 * The "tiny dancer" debug overlay (R.string.pref_config_enable_tiny_dancer): shows the UI frame
 * rate, counted each second from the frames the Choreographer draws, in the container the main
 * screen attaches it to.
 */
class TinyDancerOverlay {

    fun attach(container: FrameLayout) {
        val label = TextView(container.context)
        container.addView(label)
        labels.add(label)
        label.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Re-adds the label when it returns to a window; the check avoids a duplicate
                // entry, since attach already added it.
                if (!labels.contains(label)) labels.add(label)
            }

            override fun onViewDetachedFromWindow(v: View) {
                // Dropping detached labels keeps doFrame from writing to views no longer on
                // screen.
                labels.remove(label)
            }
        })
    }

    companion object : Choreographer.FrameCallback {
        private val labels = ArrayList<TextView>()
        private var running = false
        private var windowStartNanos = 0L
        private var frames = 0

        /** Starts counting frames; the attached labels show the rate from then on. */
        @JvmStatic
        fun show(context: Context?) {
            // A second show while running does nothing, so only one callback is ever queued.
            if (running) return
            running = true
            windowStartNanos = 0L
            frames = 0
            Choreographer.getInstance().postFrameCallback(this)
        }

        @JvmStatic
        fun hide() {
            running = false
            Choreographer.getInstance().removeFrameCallback(this)
        }

        override fun doFrame(frameTimeNanos: Long) {
            // A frame that arrives after hide returns without posting again, which ends the chain.
            if (!running) return
            // Zero marks a new window, so the first frame after show only sets the start time and
            // counts itself.
            if (windowStartNanos == 0L) windowStartNanos = frameTimeNanos
            frames++
            val elapsed = frameTimeNanos - windowStartNanos
            if (elapsed >= 1_000_000_000L) {
                // Integer arithmetic: 61 frames over 1_016_000_000 ns gives 61 * 1_000_000_000 /
                // 1_016_000_000 = 60.
                val fps = frames * 1_000_000_000L / elapsed
                labels.forEach { it.text = "$fps fps" }
                windowStartNanos = frameTimeNanos
                frames = 0
            }
            Choreographer.getInstance().postFrameCallback(this)
        }
    }
}
