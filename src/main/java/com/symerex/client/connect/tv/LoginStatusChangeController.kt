/*
 * listen registers the login listener and acts at once on the current status; after that, login
 * and logout events run continueLaunch. continueLaunch either tears down, releasing the component
 * resource, stopping playback and restarting the signed-out shell, or, once a profile is settled,
 * starts content and alert listening. unlisten pairs with listen: it unregisters the listener,
 * disposes disposable and releases the component resource.
 */
package com.symerex.client.connect.tv

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.di.factory.ComponentProvider
import app.eas.alert.Disposable as EasAlertListener
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginListener
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.mobile.MainShellActivity
import com.symerex.client.connect.tv.menu.MenuHost
import com.symerex.client.connect.tv.playback.BackgroundPlaybackFragment
import com.symerex.client.connect.tv.playback.PlaybackHelper
import com.symerex.client.connect.tv.profile.ProfileSelectionController
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Follows the login status for the TV face (the launch controller): while it listens, a logged out
 * user is asked to log in unless anonymous use is allowed; once logged in the watching profile is
 * chosen when one has to be, and the last channel plays. A log out starts the app again, signed out.
 */
class LoginStatusChangeController(
    val activity: FragmentActivity?,
    @JvmField val menuHost: MenuHost,
    val playbackFragment: BackgroundPlaybackFragment,
    val profileSelectionController: ProfileSelectionController,
    val loginController: LoginController,
    val componentProvider: ComponentProvider,
    val dependencies: TvDependencies
) {
    /**
     * Disposed and cleared by unlisten.
     */
    @JvmField
    var disposable: Disposable? = null

    /** Set while a login status change waits to be acted on. */
    @JvmField
    var statusChangePending = false

    /**
     * Both callbacks mark a change as pending and then act on it at once through continueLaunch,
     * which clears the mark.
     */
    private val loginListener = object : LoginListener {
        override fun onLoggedIn() {
            statusChangePending = true
            continueLaunch(true)
        }

        override fun onLoggedOut() {
            statusChangePending = true
            continueLaunch(false)
        }
    }

    fun listen() {
        loginController.registerListener(loginListener)
        // Any other status, or logged out with anonymous mode allowed, does nothing until the
        // listener hears a change.
        if (loginController.loginStatus == LoginStatus.LoggedIn) {
            continueLaunch(true)
        } else if (loginController.loginStatus == LoginStatus.LoggedOut && !FeatureFlags.allowAnonymousMode) {
            loginController.tryToLogin()
        }
    }

    fun unlisten() {
        loginController.unregisterListener(loginListener)
        // Disposing before nulling ends whatever work the disposable held.
        disposable?.dispose()
        disposable = null
        componentProvider.release()
    }

    /**
     * Logged in: the profile picker when a profile has to be chosen, else the content plays.
     * Logged out: the app's signed-out start again.
     */
    fun continueLaunch(loggedIn: Boolean) {
        EventLogger.getInstance().logDebug(TAG, "continueLaunch loggedIn {}", loggedIn)
        statusChangePending = false
        // The status is checked again even for a login event, so a login that didn't hold takes
        // the logged-out path.
        if (!loggedIn || loginController.loginStatus != LoginStatus.LoggedIn) {
            componentProvider.release()
            playbackFragment.stopPlayback()
            // The app starts again signed out, as the phone's does (MainActivity's login listener).
            activity?.run {
                startActivity(Intent(this, MainShellActivity::class.java))
                finish()
            }
        } else if (!profileSelectionController.selectIfNeeded()) {
            PlaybackHelper(profileSelectionController.contentHost, menuHost).loadContent(false)
            listenForAlerts()
        }
    }

    /**
     * The emergency alerts (EAS) of the watching profile's area are polled while it watches: the TV face's alert
     * listener, kept as the component provider's resource (released on log out and when the screen stops).
     */
    fun listenForAlerts() {
        // Releasing first leaves at most one alert listener running, even if this is called again.
        componentProvider.release()
        // actionHandler must be a TvMainFragment, or the cast throws ClassCastException.
        componentProvider.resource = EasAlertListener.start(componentProvider.actionHandler as TvMainFragment)
    }

    /** A launch step that shows a dialog and goes on once it is dismissed. */
    interface DialogStep : flow.FlowStep

    companion object {
        private const val TAG = "LoginStatusChangeController"
    }
}
