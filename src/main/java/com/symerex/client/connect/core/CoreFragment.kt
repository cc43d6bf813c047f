package com.symerex.client.connect.core

import alert.AlertBase
import android.content.Intent
import android.view.KeyEvent
import androidx.fragment.app.Fragment

/**
 * Base fragment with overridable hooks for alerts, key events and activity callbacks.
 */
open class CoreFragment : Fragment() {
    /**
     * @return true if you have handled the alerts.
     */
    open fun handleAlert(alert: AlertBase): Boolean {
        // Default leaves alerts to the caller; subclasses return true to stop further handling.
        return false
    }

    /**
     * @return true if consumed, false if it should pass on
     */
    open fun handleBackPressed(): Boolean {
        // Default false lets the host activity handle back itself.
        return false
    }

    /**
     * @return true if consumed, false if it should pass on
     */
    open fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Default false so the key reaches the next handler.
        return false
    }

    /**
     * @return true if consumed, false if it should pass on
     */
    open fun handleKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Default false so the key reaches the next handler.
        return false
    }

    /**
     * @return true if consumed, false if it should pass on
     */
    open fun handleKeyLongPress(keyCode: Int, event: KeyEvent): Boolean {
        // Default false so the long press reaches the next handler.
        return false
    }

    /**
     * @return true if consumed, false if it should pass on
     */
    open fun handleKeyEvent(rawEvent: KeyEvent): Boolean {
        // Default false so the raw event reaches the next handler.
        return false
    }

    /**
     * Hooks called by the host activity; subclasses override only what they need.
     */
    open fun onStartCore() {}// no-op

    open fun onStopCore() {}// no-op

    open fun onDestroyCore() {}// no-op

    open fun handleNewIntent(intent: Intent) {}

    /** Called when the hosting activity resumes its fragments. */
    open fun onResumeFragments() {}

    /** Called when the activity's visible-behind state is cancelled. */
    open fun onVisibleBehindCanceled() {}
}
