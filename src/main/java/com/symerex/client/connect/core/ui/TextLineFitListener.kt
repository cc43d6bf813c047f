package com.symerex.client.connect.core.ui

import android.graphics.Rect
import android.os.Build
import android.view.ViewTreeObserver
import android.widget.TextView

/**
 * [ViewTreeObserver.OnGlobalLayoutListener] limiting the text view's max lines to the
 * number of lines that fit in its height, then setting the text again.
 */
class TextLineFitListener(private val textView: TextView) : ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Runs once: the listener removes itself before measuring so the text rebinding below cannot
     * trigger it again.
     */
    override fun onGlobalLayout() {
        textView.viewTreeObserver.removeOnGlobalLayoutListener(this)

        val lineHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lineBounds = Rect()
            textView.getLineBounds(0, lineBounds)
            lineBounds.bottom - lineBounds.top
        } else {
            textView.lineHeight
        }

        // A zero line height would divide by zero, so the max lines stay unchanged until a real
        // height exists.
        if (lineHeight <= 0) return
        // Integer division drops a partial line, for example 100 px height and 30 px lines gives 3
        // lines.
        textView.maxLines = textView.height / lineHeight

        // rebind text
        val text = textView.text
        // Clearing first forces the view to lay the same text out again under the new line limit.
        textView.text = ""
        textView.text = text
    }
}
