/*
 * Simulates one full key press on the main TV fragment by dispatching a key-down event and then a
 * key-up event for the same key code.
 */
package com.symerex.client.connect.tv.deeplink

import android.view.KeyEvent
import com.symerex.client.connect.tv.TvMainFragment
import functions.Action

class DeeplinkKeyPressAction(private val theHandler: TVDeeplinkActionHandler, private val keyCode: Int) : Action {
    override fun call() {
        // The cast throws if the handler's uiActionHandler is not a TvMainFragment.
        val uiActionHandler = theHandler.uiActionHandler as TvMainFragment
        uiActionHandler.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        uiActionHandler.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
    }
}
