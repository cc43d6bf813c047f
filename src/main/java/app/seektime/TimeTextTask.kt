/*
 * positionMs is cut to whole seconds before formatting, so 3 725 400 ms shows 1:02:05; being a
 * Runnable, it can be posted to the label's thread.
 */
package app.seektime

import android.text.format.DateUtils
import android.widget.TextView

/**
 * Shows a seek position (milliseconds) on the seek bubble's time label as h:mm:ss or mm:ss. The
 * kind names the label; the bubble has only its time label.
 */
class TimeTextTask(private val view: TextView, private val positionMs: Long, private val kind: Int) : Runnable {

    override fun run() {
        view.text = DateUtils.formatElapsedTime(positionMs / 1000)
    }
}
