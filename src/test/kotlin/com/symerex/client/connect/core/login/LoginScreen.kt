/*
 * Test helper that plays the user in whole-app tests. Creating it resets the process-wide alert
 * state and brings an activity to the front with an alert subscriber. logIn waits for the app's
 * start, asks the login controller to log in, and waits for LoginActivity to be started. It then
 * answers from a background thread with a local broadcast carrying either the identity plugin's
 * tokens or a dismissal. logOut runs the side menu model's logout, and every wait polls a
 * condition through awaitIdling.
 */
package com.symerex.client.connect.core.login

import alert.AlertManager
import alert.AlertPresenterState
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.di.DependencyComponent
import app.helpers.ConfigDecryptor as AppSchedulers
import com.symerex.client.auth.AuthenticationException
import com.symerex.client.connect.core.ActivityAlertSubscriber
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.lifecycle.AppStartupSequence
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.mobile.prepareSignIn
import com.symerex.client.connect.mobile.login.ACTION_LOGIN_SCREEN_DISMISSED
import com.symerex.client.connect.mobile.login.ACTION_USER_CREDENTIALS_VALIDATED
import com.symerex.client.connect.mobile.login.EXTRA_AUTH_INFO
import com.symerex.client.connect.mobile.login.LoginActivity
import com.symerex.client.connect.mobile.menu.MenuModel
import io.reactivex.rxjava3.core.Completable
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The user's part in a whole-app test (BackendApp): an activity in front, and the login screen answered as it answers
 * the login controller's prompt: the identity plugin's tokens, or the screen closed when the backend refuses them.
 */
class LoginScreen {
    /**
     * The cast fails when the test's Robolectric application is not BackendApp.
     */
    val app = (RuntimeEnvironment.getApplication() as BackendApp).also {
        // The alert queue is process-wide: each test starts with none, as a fresh process would.
        AlertManager.instance = null
        // Cleared together with the manager, so no alert counts as still on screen from an earlier
        // test.
        AlertPresenterState.showing = false
    }
    /**
     * The dependency graph the app built. Tests read the controllers and managers from it.
     */
    val deps = AppManager.dependencies as DependencyComponent
    /**
     * Only one subscriber is kept: bringing a new activity to the front unsubscribes the previous
     * one first.
     */
    private var alerts: ActivityAlertSubscriber? = null

    /** The screen in front; the app finishes it when it starts itself again from the launcher (after a login). */
    var activity: Activity = front()

    /** A screen brought to the front; as the app's screens do, it shows the alerts raised without an activity. */
    private fun front(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get().also {
        alerts?.unsubscribe()
        // The new front activity subscribes, so alerts raised during login show on it and can be
        // answered.
        alerts = ActivityAlertSubscriber(it).also { subscriber -> AlertManager.getInstance().subscribe(subscriber) }
    }

    /**
     * Lets tests that hold a LoginScreen wait with the same helper. what names the awaited
     * condition.
     */
    fun <T> await(what: String, value: () -> T?): T = awaitIdling(what, value)

    /**
     * Logs in through the login controller; gives the status it ends in and the backend's refusal code, if any. An
     * alert the login raises is answered with the button [answer], when given.
     */
    fun logIn(username: String, password: String, answer: Int? = null): Pair<LoginStatus, String?> {
        // Set by the login controller's callback. The await below keeps polling until it is
        // non-null.
        var status: LoginStatus? = null
        // Written by the answering thread only when the backend refuses the credentials.
        var refusal: String? = null
        app.prepareSignIn(username)
        // A viewer asks to sign in once the app's start (its silent login of the stored tokens too) has finished.
        await("the app's start") { AppManager.appLifecycle.startupSequence.state.takeIf { it == AppStartupSequence.SequenceState.INITIALIZED } }
        // The callback gives the status the login ends in.
        deps.loginController.tryToLogin { status = it }
        // The controller shows the login screen by starting LoginActivity from the front activity.
        // Robolectric only records that start; the login activity itself never runs.
        await("the login screen") { shadowOf(activity).nextStartedActivity?.takeIf { it.component?.className == LoginActivity::class.java.name } }
        // Runs off the test thread, so the test can keep idling while the plugin's network login
        // runs.
        Thread {
            val answer = try {
                // Uses the app's own HTTP client from the rest connector. The !! fails this thread
                // if there is none.
                val info = app.getIdmPlugin().login(deps.restConnectorProvider.get().getHttpClient()!!, username, password)
                // Success: the validated-credentials broadcast hands the plugin's auth info to the
                // login controller.
                Intent(ACTION_USER_CREDENTIALS_VALIDATED).putExtra(EXTRA_AUTH_INFO, info)
            } catch (e: AuthenticationException) {
                // The backend's refusal code, returned to the caller beside the status.
                refusal = e.errorCode
                // The dismissal tells the login controller the screen closed without tokens.
                Intent(ACTION_LOGIN_SCREEN_DISMISSED)
            }
            LocalBroadcastManager.getInstance(app).sendBroadcast(answer)
        }.start()
        val result = await("the login to end") {
            // Each poll clicks the wanted button of the latest alert dialog while it shows, so an
            // alert the login raises cannot stall it.
            if (answer != null) (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.getButton(answer)?.performClick()
            status
        } to refusal
        // A successful login restarts the app from the launcher, which finishes the front
        // activity. A new one is brought up for later calls.
        if (activity.isFinishing) activity = front()
        return result
    }

    /** Logs out as the side menu's confirmed Sign Out does (MenuLayout.confirmSignOut: the menu model's logout). */
    fun logOut() {
        var done = false
        // Built the way the menu builds it, from the profile manager, the schedulers and the login
        // controller.
        val menu = MenuModel(deps.profileManager, AppSchedulers(), deps.loginController)
        // Only completion sets the flag, so a failed logout leaves the await polling until it
        // times out.
        Completable.create { menu.logoutWithEmitter(it) }.subscribe { done = true }
        await("the logout") { done.takeIf { it } }
    }
}
