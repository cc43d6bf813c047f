package com.symerex.client.connect.tv.android

import com.symerex.client.connect.core.login.LoginListener
import com.symerex.client.connect.core.login.LoginListeners

/**
 * Login listener that clears the watch next data once the user logs out.
 */
internal class WatchNextLoginListener(private val controller: WatchNextController) : LoginListener {
    /**
     * Registering in onLoggedIn means this listener only hears later events after a login has been
     * seen.
     */
    override fun onLoggedIn() {
        LoginListeners.addLoginListener(this)
    }

    /**
     * Logout purges watch next data the same way a logged-out background event does.
     */
    override fun onLoggedOut() {
        controller.scheduleDeleteAllData()
    }
}
