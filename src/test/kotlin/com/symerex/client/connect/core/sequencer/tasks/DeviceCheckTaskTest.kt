/*
 * Tests DeviceCheckTask and device registration against the device lists the backend keeps for
 * each account. devices() reads the native device IDs the store holds for an account, so each test
 * can see what the app added or removed. loggedOut() polls the login controller until it reports
 * LoggedOut. Each test signs in through LoginScreen, acts on the store or on the task, and then
 * reads the store back.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.content.DialogInterface
import com.google.gson.JsonObject
import com.symerex.client.connect.core.device.DeviceManager
import com.symerex.client.connect.core.device.DeviceManagerHelper.SequenceType
import com.symerex.client.connect.core.login.LoginScreen
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.mobile.BackendApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class DeviceCheckTaskTest {
    private val screen = LoginScreen()
    private val store = screen.app.backend.store
    private val helper = screen.deps.appComponent.deviceManagerHelperProvider.get()
    /**
     * Gives native_device_id values in store order; an account with no devices gives an empty
     * list.
     */
    private fun devices(account: String) = store.list(store.devices, account).map { it["native_device_id"].asString }
    /**
     * Yields null until the status is LoggedOut, so the await keeps polling until the logout has
     * finished.
     */
    private fun loggedOut() = screen.await("the logout") { screen.deps.loginController.loginStatus.takeIf { it == LoginStatus.LoggedOut } }

    /** Device registration: nothing to register while logged out; signing in registers the device, logging out removes it. */
    @Test fun registeredWhileSignedIn() {
        // A new task reports completed straight away while no one is signed in; after sign-in a
        // new task reports not completed.
        assertTrue(DeviceCheckTask(SequenceType.APP_LAUNCH, helper, screen.app).isCompleted())
        screen.logIn("viewer@tvplatform.test", "watch-tv-42")
        assertEquals(listOf(DeviceManager.deviceId()), devices("ACC-1001"))
        assertFalse(DeviceCheckTask(SequenceType.APP_LAUNCH, helper, screen.app).isCompleted())
        screen.logOut()
        assertEquals(emptyList<String>(), devices("ACC-1001"))
    }

    /** Device status: at the next start, a device the account no longer holds is told so, and closing that logs out. */
    @Test fun deactivatedDeviceIsLoggedOut() {
        screen.logIn("viewer@tvplatform.test", "watch-tv-42")
        // Empties the account's stored list in place, so the backend no longer holds this device
        // when the next check runs.
        store.list(store.devices, "ACC-1001").clear()
        DeviceCheckTask(SequenceType.APP_LAUNCH, helper, screen.app).execute()
        // await returns the showing dialog; dismissing it is what leads to the logout that
        // loggedOut() waits for.
        screen.await("the deactivated alert") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }.dismiss()
        loggedOut()
        assertFalse(screen.deps.authController.isLoggedIn())
    }

    /** The device limit: an account that holds its most devices can't sign in on another one. */
    @Test fun deviceLimitEndsTheLogin() {
        // Fills the account with three other devices before sign-in, so this device finds the
        // account already at its limit.
        repeat(3) { store.list(store.devices, "ACC-1002") += JsonObject().apply { addProperty("native_device_id", "other-$it") } }
        screen.logIn("family@tvplatform.test", "popcorn-night", DialogInterface.BUTTON_POSITIVE)
        loggedOut()
        assertFalse(screen.deps.authController.isLoggedIn())
        // The list is unchanged: this device was never added, and none of the other three was
        // removed.
        assertEquals(listOf("other-0", "other-1", "other-2"), devices("ACC-1002"))
    }
}
