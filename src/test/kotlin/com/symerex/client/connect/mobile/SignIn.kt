/*
 * Shared helpers for the Robolectric tests: polling waits that keep the main looper running, a
 * sign-in through the app's own login classes, and shortcuts for the network type, the main screen
 * and its tabs. Every wait funnels through waitFor. It idles the main looper, asks a probe and
 * sleeps briefly, so results that background threads post to the looper get delivered. signIn
 * calls prepareSignIn itself and must run before a test's first shell start when the start should
 * find a logged-in user.
 */
package com.symerex.client.connect.mobile

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import app.di.DependencyComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.device.DeviceManager
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.tv.viewsOf
import com.symerex.client.util.TimeUtils
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkInfo

/** Idles the main looper while the app's io work runs, until [probe] gives something; null after [seconds]. */
fun <T> waitFor(seconds: Long = 15, probe: () -> T?): T? {
    // A wall-clock deadline of seconds * 1000 ms; for example, the default 15 gives now + 15000.
    val end = System.currentTimeMillis() + seconds * 1000
    while (System.currentTimeMillis() < end) {
        // Runs every task already posted to the main looper, which delivers results handed over
        // from background threads.
        shadowOf(Looper.getMainLooper()).idle()
        // The first non-null probe result returns at once; null keeps the loop going.
        probe()?.let { return it }
        // The sleep gives background threads time between idles, so the probe runs at most about
        // 50 times a second.
        Thread.sleep(20)
    }
    // Null on timeout; awaitIdling turns this into an AssertionError that names the wait.
    return null
}

/** As [waitFor], but [what] must come within 60 s (a loaded machine runs the app's start slower). */
fun <T> awaitIdling(what: String, value: () -> T?): T =
    waitFor(60, value) ?: throw AssertionError("timed out waiting for $what")

/**
 * Gives [user]'s account a package (BackendApp has chosen the operator, whose sign-in client the login sends): the
 * login's vending step refuses an account that holds none (a test's own grant, as the stand-in sells nothing).
 */
fun BackendApp.prepareSignIn(user: String) {
    // The device manager is a process-wide object: a test signs in as a fresh process would, with no registration kept.
    DeviceManager.registerResponse = null
    // Does nothing for a user the store doesn't know; otherwise that user's account is granted the
    // off-premium package.
    backend.store.userNamed(user)?.let { backend.store.grantPurchase(backend.store.accountId(it), "off-premium") }
}

/**
 * Signs [user] in through the app's own login: the IDM plugin's sign-in as the login screen drives it, its tokens
 * applied as the login controller applies the screen's answer, then the login controller's login on those tokens (the
 * login sequence). Returns the status the login ends in; a refused sign-in throws the plugin's AuthenticationException.
 */
fun BackendApp.signIn(user: String = "viewer@tvplatform.test", password: String = "watch-tv-42"): LoginStatus {
    prepareSignIn(user)
    val deps = AppManager.dependencies as DependencyComponent
    // The !! operators make a missing HTTP client or a null plugin result fail the test right here
    // with a NullPointerException.
    val info = getIdmPlugin().login(deps.restConnectorProvider.get().getHttpClient()!!, user, password)!!
    // The tokens are applied with the current time before the controller's login, which then works
    // on them instead of asking for credentials.
    deps.authController.applyAuthInfo(info, TimeUtils.now())
    var status: LoginStatus? = null
    // The callback may run later on the main looper, so the status is kept in a var and polled
    // for.
    deps.loginController.tryToLoginButDoNotPromptForCredentials { status = it }
    return awaitIdling("the login to end") { status }
}

/** Waits for the app to ask the stand-in for the thumbnail of [id] (a card's or a row's picture). */
fun BackendApp.awaitThumbnail(what: String, id: String) =
    awaitIdling(what) { backend.calls.firstOrNull { "/thumbnail/arvig/tvplatform/1.0/default/$id/" in it } }

/**
 * Puts the device on the home's network of [type] (ConnectivityManager.TYPE_ETHERNET, TYPE_WIFI): Robolectric's
 * default network is a mobile one, which the playback's network check refuses.
 */
fun BackendApp.connectTo(type: Int) = shadowOf(getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
    .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))

/** The main screen the start opens for the signed-in user: the launcher runs the start, then opens the screen it asks for. */
fun BackendApp.openMainScreen(): ActivityController<MainActivity> {
    // The launcher's intent is captured and the launcher torn down before MainActivity is built
    // from that intent, as a device leaves one screen for the next.
    val launcher = Robolectric.buildActivity(MainShellActivity::class.java).setup()
    val open = awaitIdling("the main screen") { shadowOf(launcher.get()).nextStartedActivity }
    launcher.pause().stop().destroy()
    return Robolectric.buildActivity(MainActivity::class.java, open).setup()
}

/** Shows the main screen's tab of [path] (again, should the tabs be rebuilt) until [ready] finds something in the tab's views. */
fun <T> MainActivity.onTab(path: String, ready: (List<View>) -> T?): T = awaitIdling(path) {
    // Yields null, so the wait goes on, while the adapter is missing or has no tab for path;
    // indexOf gives -1 in that case.
    val index = pagerAdapter?.indexOf(path)?.takeIf { it >= 0 } ?: return@awaitIdling null
    // Checked on every poll, so if the tabs are rebuilt and the pager lands elsewhere, the tab is
    // selected again.
    if (viewPager!!.currentItem != index) viewPager!!.currentItem = index
    // Just after the switch, the fragment or its view may not exist yet; a null here keeps the
    // wait going.
    pagerAdapter!!.fragments.getOrDefault(index, null)?.view?.let { ready(viewsOf(it)) }
}
