/*
 * Sends only a key-up event for the key code to the main TV fragment; the cast throws if the
 * handler's UI is another type.
 */
package com.symerex.client.connect.tv.deeplink

import android.view.KeyEvent
import com.symerex.client.connect.tv.TvMainFragment
import functions.Action

class DeeplinkKeyUpAction(private val theHandler: TVDeeplinkActionHandler, private val keyCode: Int) : Action {
    override fun call() {
        (theHandler.uiActionHandler as TvMainFragment).dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
    }
}
