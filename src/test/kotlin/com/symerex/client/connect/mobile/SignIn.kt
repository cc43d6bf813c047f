package com.symerex.client.connect.mobile

import android.os.Looper
import app.di.DependencyComponent
import app.vid.VidSelectionManager
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.device.DeviceManager
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.util.TimeUtils
import org.robolectric.Shadows.shadowOf

/** Idles the main looper while the app's io work runs, until [value] gives something (20 s at most). */
fun <T> awaitIdling(what: String, value: () -> T?): T {
    val end = System.currentTimeMillis() + 20_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        Thread.sleep(20)
    }
    throw AssertionError("timed out waiting for $what")
}

/**
 * Chooses the operator as the operator screen saves it (the sign-in client comes with it), and gives [user]'s account
 * a package: the login's vending step refuses an account that holds none (a test's own grant, as the stand-in sells nothing).
 */
fun BackendApp.prepareSignIn(user: String) {
    // The device manager is a process-wide object: a test signs in as a fresh process would, with no registration kept.
    DeviceManager.registerResponse = null
    val deps = AppManager.dependencies as DependencyComponent
    VidSelectionManager.saveSelectedVid(deps.restConnector.getCoreServices()
        .getVidsForProductGroup(getString(R.string.default_config_product_group)).toBlocking().value().first())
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
    val info = getIdmPlugin().login(deps.restConnectorProvider.get().getHttpClient()!!, user, password)!!
    deps.authController.applyAuthInfo(info, TimeUtils.now())
    var status: LoginStatus? = null
    deps.loginController.tryToLoginButDoNotPromptForCredentials { status = it }
    return awaitIdling("the login to end") { status }
}
