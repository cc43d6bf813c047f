package app.navigation

import android.content.Intent

/**
 * Opens one of the app's screens by its deep-link URL (the app's base URL plus the screen's path).
 */
interface Navigator {
    /**
     * @param requestCode the request code to start the screen for a result with, -1 for none
     * @param extras extras handed to the opened screen, may be null
     */
    fun navigate(url: String, requestCode: Int, extras: Intent?)
}
