/*
 * Bundles an activity, the profile and login controllers, a login listener and a disposable for
 * one screen. reset unregisters that listener and disposes the subscription, after which the
 * handler holds neither.
 */
package com.symerex.client.connect.mobile

import android.content.Intent
import com.symerex.client.connect.core.CoreActivity
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginListener
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.mobile.profile.ProfileActivity
import io.reactivex.rxjava3.disposables.Disposable

/**
 * The main screen's session watch: sends the user to profile selection once logged in when a
 * profile must be chosen, to the login screen when logged out and anonymous use is not allowed, and (through ResultHandler kind 3)
 * relaunches the screens when the dictionary language changes.
 */
class SessionHandler(
    @JvmField val activity: CoreActivity,
    @JvmField val profileManager: ProfileManager,
    @JvmField val loginController: LoginController
) {
    @JvmField var disposable: Disposable? = null

    @JvmField val loginListener: LoginListener = object : LoginListener {
        override fun onLoggedIn() {
            // ProfileActivity opens only when the profile manager still needs a profile choice;
            // otherwise a login does nothing here.
            if (profileManager.isProfileSelectionNeeded()) {
                activity.startActivity(Intent(activity, ProfileActivity::class.java))
            }
        }

        /** Without anonymous use the login screen is asked for; the main screen's own listener handles a sign-out. */
        override fun onLoggedOut() {
            // With anonymous mode on, a logout does nothing here.
            if (!FeatureFlags.allowAnonymousMode) {
                loginController.tryToLogin()
            }
        }
    }

    /** Drops the login listener and the language subscription (both hold the activity). */
    fun reset() {
        loginController.unregisterListener(loginListener)
        disposable?.dispose()
        // Clearing the field makes a second reset a no-op for the subscription.
        disposable = null
    }
}
