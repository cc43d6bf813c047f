package com.symerex.client.connect.core.util

import android.view.View
import android.view.accessibility.AccessibilityEvent

/**
 * Posted as a Runnable so focus work runs later, on whatever thread or handler it is posted to.
 */
class ViewFocusTask(val view: View, val mode: Int) : Runnable {

    override fun run() {
        // mode 0 requests focus; any other mode announces focus to accessibility services
        when (mode) {
            // Any mode other than 0 only sends an accessibility focus event and does not move real
            // focus.
            0 -> view.requestFocus()
            else -> view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }
}
