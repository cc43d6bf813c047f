package app.tv.remote

import android.view.KeyEvent
import app.di.DependencyComponent
import com.symerex.client.connect.core.AppManager

/**
 * Dispatches supported remote actions given a keyevent.
 */
open class KeyDispatcher {
    @JvmField
    var actions: RemoteActions? = null

    /**
     * Dispatches a remote key to a corresponding remote action, if one exists for the given
     * event key code.
     *
     * @param keyCode the keycode of the the event which was sent.
     * @param event the event key which we will process as a remote key.
     * @return true if the key event was handled.
     */
    fun dispatchKey(keyCode: Int, event: KeyEvent): Boolean {
        // With no actions attached, no key is handled.
        val remoteActions = actions ?: return false
        var handled = false

        // In Lite UX mode, the search key and the shows, movies, recents, search and networks
        // actions are left unhandled.
        val profileManager = (AppManager.dependencies as DependencyComponent).profileManager
        // In Lite UX mode the search key and action codes 6, 7, 10, 9 and 1 return false before
        // any dispatch, so they pass through unhandled.
        if (profileManager.isLiteUXMode()) {
            val allowAllKeyCodes = listOf(KeyEvent.KEYCODE_SEARCH)
            val allowedActionCodes: List<Int> =
                listOf(6, 7, 10, 9, 1) // OPEN_SHOWS = 6, OPEN_MOVIES = 7, OPEN_RECENTS = 10, OPEN_SEARCH = 9,
            // OPEN_NETWORKS = 1

            val actionCode = toActionCode(event)
            if (allowAllKeyCodes.contains(event.keyCode) || allowedActionCodes.contains(actionCode)) {
                return false
            }
        }
        val eventKeyCode = event.keyCode
        // Detect for number buttons which use the older Settop style key codes.
        if (eventKeyCode >= KeyEvent.KEYCODE_0 && eventKeyCode <= KeyEvent.KEYCODE_9) {
            // The digit comes from the keyCode parameter, but the range test uses event.keyCode,
            // so the two are expected to match. KEYCODE_5 gives 5.
            remoteActions.appendDigit(keyCode - KeyEvent.KEYCODE_0)
            return true
        }
        // Detect for number buttons which use the NUMPAD key codes.
        else if (eventKeyCode >= KeyEvent.KEYCODE_NUMPAD_0 && eventKeyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            remoteActions.appendDigit(keyCode - KeyEvent.KEYCODE_NUMPAD_0)
            return true
        }
        // Check for the enter button.
        if (eventKeyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // Center returns whatever submitChannelNumber returns, so it is reported unhandled
            // when no channel number is pending or channel numbers are off.
            return remoteActions.submitChannelNumber()
        }
        // Check for the guide button.
        if (eventKeyCode == KeyEvent.KEYCODE_GUIDE) {
            remoteActions.openProgramGuide()
            return true
        }

        // Check for the menu button, which opens home.
        if (eventKeyCode == KeyEvent.KEYCODE_MENU) {
            return remoteActions.openHome()
        }

        // Check for the live button.
        if (eventKeyCode == KeyEvent.KEYCODE_TV) {
            remoteActions.openLive()
            return true
        }
        // Check for the info button
        if (eventKeyCode == KeyEvent.KEYCODE_INFO) {
            return remoteActions.playCurrent()
        }
        // Check for the search button
        if (eventKeyCode == KeyEvent.KEYCODE_SEARCH) {
            remoteActions.openSearch()
            return true
        }
        // Check for the dvr button
        if (eventKeyCode == KeyEvent.KEYCODE_DVR) {
            return remoteActions.openRecordings()
        }

        // Map the remaining keys to remote actions.
        val actionCode = toActionCode(event)
        // A result of -1 or an unknown code leaves handled false.
        if (actionCode != -1) {
            when (actionCode) {
                2 -> return remoteActions.playCurrent()
                4 -> return remoteActions.openHome()
                10 -> return remoteActions.openRecents()
                8 -> {
                    remoteActions.openLive()
                    handled = true
                }
                1 -> {
                    remoteActions.openNetworks()
                    handled = true
                }
                5 -> {
                    remoteActions.openProgramGuide()
                    handled = true
                }
                6 -> {
                    remoteActions.openShows()
                    handled = true
                }
                7 -> {
                    remoteActions.openMovies()
                    handled = true
                }
                9 -> {
                    remoteActions.openSearch()
                    handled = true
                }
                3 -> return remoteActions.openCatchUp()
            }
        }
        return handled
    }

    /**
     * Maps a key event to a supported remote action of the client.
     *
     * @param event the key event to check.
     * @return the action code of the event, or -1 if it has none.
     */
    open fun toActionCode(event: KeyEvent): Int {
        // Subclasses must override this; the base version always throws.
        throw NullPointerException()
    }
}
