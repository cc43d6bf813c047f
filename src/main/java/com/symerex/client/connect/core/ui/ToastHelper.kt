/*
 * Builds a toast, either the system text toast or one whose view is a TextView with a chosen text
 * size, shows it at once and records it in currentToast. The seconds overload maps a requested
 * time onto the two fixed lengths and delegates to the main show.
 */
package com.symerex.client.connect.core.ui

import android.content.Context
import android.util.TypedValue
import android.widget.TextView
import android.widget.Toast

/**
 * Shows the app's toasts and keeps the last one, so a screen can cancel it or check whether it
 * still shows.
 */
object ToastHelper {

    /** How long a toast stays up, in the two lengths Android offers. */
    enum class Duration(@JvmField val length: Int) {
        SHORT(Toast.LENGTH_SHORT),
        LONG(Toast.LENGTH_LONG)
    }

    /** The toast shown last, or null once a caller has cancelled and cleared it. */
    @JvmField
    var currentToast: Toast? = null

    /**
     * Shows [message] and returns the toast. A positive [textSize] (sp) shows the text in a view of
     * that size instead of the system's text toast.
     */
    @JvmStatic
    @JvmOverloads
    fun show(context: Context?, message: String?, duration: Duration = Duration.SHORT, textSize: Int = 0): Toast? {
        // Without a context nothing is shown, null is returned and currentToast keeps its previous
        // value.
        if (context == null) {
            return null
        }
        val toast = if (textSize > 0) {
            Toast(context).apply {
                @Suppress("DEPRECATION")
                view = TextView(context).apply {
                    text = message
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
                }
                // Set on the custom toast here because the Toast constructor takes no duration.
                this.duration = duration.length
            }
        } else {
            // A null message shows as empty text.
            Toast.makeText(context, message.orEmpty(), duration.length)
        }
        toast.show()
        // Set after show() on both paths, so a caller reading currentToast gets the toast just
        // shown.
        currentToast = toast
        return toast
    }

    /** Shows [message] for about [seconds]: the long length from three seconds up, else the short one. */
    @JvmStatic
    fun show(context: Context?, message: String?, seconds: Long): Toast? =
        show(context, message, if (seconds >= 3) Duration.LONG else Duration.SHORT)
}
