package com.symerex.client.connect.tv.deeplink

import android.view.KeyEvent
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.playback.PlaybackControlsFragment
import com.symerex.client.connect.tv.settings.profiles.delete.ProfileDeleteHandler
import functions.Action

/**
 * Key action whose target depends on [handlerType]: 0 sends a key down to the UI, 1 passes the
 * key to the playback fragment, any other value passes it to the profile delete screen.
 */
class DeeplinkTypedAction(
    private val handler: Any?,
    private val keyCode: Int,
    private val handlerType: Int
) : Action {

    /**
     * The handler is cast to a different type per branch, so a mismatched handler and handlerType
     * throws a ClassCastException.
     */
    override fun call() {
        when (handlerType) {
            0 -> {
                ((handler as TVDeeplinkActionHandler).uiActionHandler as TvMainFragment).dispatchKeyEvent(
                    KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
            }
            // Nothing happens when the shown fragment is not a playback controls fragment.
            1 -> {
                val theHandler = handler as TVDeeplinkActionHandler
                val fragment = (theHandler.mUIFragmentInterface as TvUiNavigator).uiFragment
                (fragment as? PlaybackControlsFragment)?.run {
                    // A pending subscription is cancelled and cleared before seeking so it cannot
                    // act after this key.
                    pendingSubscription?.let {
                        it.unsubscribe()
                        pendingSubscription = null
                    }
                    resetIdleTimer()
                    handleSeekKey(keyCode, theHandler.longDelaySeconds.toLong())
                }
            }
            else -> {
                (handler as ProfileDeleteHandler).listener.onKeyPressed(keyCode)
            }
        }
    }
}
