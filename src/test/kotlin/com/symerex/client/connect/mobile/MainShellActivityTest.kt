/*
 * Robolectric tests of the start-up shell, run against the backend of the BackendApp application.
 * Each test builds MainShellActivity and then polls with awaitIdling until the start produces a
 * screen, an alert or a login state. The tests read the outcome from process-wide state rather
 * than from the activity: AppManager's lifecycle and dependency graph, and the backend's call log
 * and data store. Tests that need a signed-in viewer call signIn before the shell is built, so the
 * start finds that state already set.
 */
package com.symerex.client.connect.mobile

import alert.SimpleAlert
import android.os.Looper
import app.di.DependencyComponent
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.lifecycle.AppStartupSequence
import com.symerex.client.connect.mobile.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class MainShellActivityTest {
    /**
     * A getter, so every read casts the application Robolectric created for the test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication() as BackendApp

    /**
     * The start runs its tasks in order against the backend (the internet check, the remote client config, the
     * dictionary, the version check), then the shell asks the logged-out user to sign in.
     */
    @Test fun startRunsItsTasksInOrderThenAsksToSignIn() {
        val shell = Robolectric.buildActivity(MainShellActivity::class.java).setup().get()
        // The start works on background threads, so the next activity appears only after some
        // looper idling; awaitIdling fails the test after 60 seconds.
        val login = awaitIdling("the next screen") { shadowOf(shell).nextStartedActivity }
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        val calls = app.backend.calls
        // Each path fragment becomes the index of the first logged call containing it, or -1 when
        // there is none. For example, indexes [0, 2, 3, 5] pass, while a missing call (-1) or [0,
        // 3, 2, 5] fails.
        val order = listOf("google.com/", "/client_config.json", "/core/v5/dictionary/", "/upgrade.json")
            .map { part -> calls.indexOfFirst { part in it } }
        // The message carries both the indexes and the whole call log, so a failure shows which
        // call came late or never came.
        assertTrue("$order in $calls", order.all { it >= 0 } && order == order.sorted())
        // The logged-out path still reaches INITIALIZED, so the login screen opens only after the
        // whole sequence has run.
        assertEquals(AppStartupSequence.SequenceState.INITIALIZED, AppManager.appLifecycle.startupSequence.state)
    }

    /** Without the internet the start stops at its first task: the app's no-network alert, and no screen opens. */
    @Test fun withoutTheInternetTheStartStopsAtItsAlert() {
        // The way out goes silent: the HTTPS proxy the stand-in is reached through now points at a port that never
        // answers, so the internet check's call times out (after the shell is up, as on a device).
        val silent = ServerSocket(0)
        // ServerSocket(0) binds a free port chosen by the system and never reads from it. Pointing
        // the https.proxyPort system property at it makes the proxied check hang until its timeout
        // instead of failing at once. The property is set before the shell is built, so the check
        // picks it up.
        System.setProperty("https.proxyPort", silent.localPort.toString())
        val shell = Robolectric.buildActivity(MainShellActivity::class.java).setup().get()
        awaitIdling("the no-network alert") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        // Closed only once the alert is up, so the port stays bound for as long as the check waits
        // on it.
        silent.close()
        // UNINITIALIZED shows that the sequence stopped at the check rather than going on to
        // finish.
        assertEquals(AppStartupSequence.SequenceState.UNINITIALIZED, AppManager.appLifecycle.startupSequence.state)
        assertNull(shadowOf(shell).nextStartedActivity)
    }

    /**
     * Device status: a device the operator removed from the account while the viewer was signed in is told so at the
     * next start, and closing that alert logs the viewer out.
     */
    @Test fun aDeviceRemovedMeanwhileIsToldSoAtTheNextStart() {
        // The full login runs first, so the shell starts with a logged-in viewer whose device is
        // registered.
        assertEquals(LoginStatus.LoggedIn, app.signIn())
        // Emptying the account's device list in the backend store makes the next start's device
        // check find this device gone.
        app.backend.store.list(app.backend.store.devices, "ACC-1001").clear()
        Robolectric.buildActivity(MainShellActivity::class.java).setup()
        // The wait returns the shown dialog, and dismiss is called on it; the logout that follows
        // comes from closing the alert, not from showing it.
        awaitIdling("the deactivated alert") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }.dismiss()
        // Any status other than LoggedOut yields null, so the wait goes on.
        awaitIdling("the logout") { (AppManager.dependencies as DependencyComponent).loginController.loginStatus.takeIf { it == LoginStatus.LoggedOut } }
    }

    /**
     * An alert raised on the shell as it leaves for the main screen (the device check's answer comes late) shows on the
     * main screen instead of going round the leaving shell's alert subscriber for good.
     */
    @Test fun anAlertRaisedAsTheShellLeavesShowsOnTheMainScreen() {
        assertEquals(LoginStatus.LoggedIn, app.signIn())
        val shell = Robolectric.buildActivity(MainShellActivity::class.java).setup()
        // With a logged-in viewer the shell starts the main screen and finishes itself; the next
        // line checks that before the alert is raised.
        val open = awaitIdling("the main screen") { shadowOf(shell.get()).nextStartedActivity }
        assertTrue(shell.get().isFinishing)
        // The alert is shown on the shell after it has begun finishing, which is the moment a late
        // device-check answer lands.
        SimpleAlert.SimpleAlertBuilder().apply { titleId = R.string.device_limit_can_not_add_device_title }.build().show(shell.get())
        // Runs the posted work of show before the shell is torn down.
        shadowOf(Looper.getMainLooper()).idle()
        // The shell is destroyed before MainActivity is built from the captured intent, so the
        // alert can show only if it was carried over to the next screen.
        shell.pause().stop().destroy()
        Robolectric.buildActivity(MainActivity::class.java, open).setup()
        awaitIdling("the alert on the main screen") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
    }
}
