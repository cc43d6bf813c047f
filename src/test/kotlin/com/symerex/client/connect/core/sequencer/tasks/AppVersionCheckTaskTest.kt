/*
 * Runs AppVersionCheckTask against the upgrade policy stored in the backend and checks each way
 * the start can end. Each test edits the policy JSON object, calls check(), then waits for the
 * screen or alert that results. check() builds the task and runs it with a listener that sets
 * passed to true on completion and to false on error. passed stays null while the task neither
 * completes nor fails, which is how a redirected or blocked start shows. The order is always: edit
 * the policy, run check(), await the UI, then assert on passed.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.LoginScreen
import com.symerex.client.connect.core.sequencer.task.CoreTask
import com.symerex.client.connect.core.util.AppUpdateHelper
import com.symerex.client.connect.mobile.BackendApp
import errors.ActivityErrorHandler
import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.symerex.client.connect.mobile.ForceUpgradeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class AppVersionCheckTaskTest {
    private val screen = LoginScreen()
    private val deps = screen.deps
    /**
     * A live reference into the backend's store, not a copy, so properties added here are what the
     * next check() fetches. Edit it before calling check().
     */
    private val policy = screen.app.backend.store.core["upgrade"].asJsonObject
    /**
     * Null means no result has been reported yet; the first test resets it to null before its
     * second run, so the first result can't carry over.
     */
    private var passed: Boolean? = null

    /** Runs the version check as the start builds it; [passed] tells whether it let the start go on. */
    private fun check() = AppVersionCheckTask(screen.app, LocalBroadcastManager.getInstance(screen.app), AppUpdateHelper.getInstance(),
        deps.stringProvider, ActivityErrorHandler(screen.activity), EventLogger.getInstance(),
        AppVersionCheckTask.UpgradeCheckFetcher(deps.restConnector.getCoreServices(), AppManager.appInfo, deps.deviceInfo),
        AppVersionCheckTask.UpgradeState(deps.preferencesManager, EventLogger.getInstance(), AppManager.appInfo)
    ).apply {
        // The listener is set inside apply before execute(), so a result reported while execute()
        // runs is still recorded in passed.
        listener = object : CoreTask.Listener2 {
            override fun onCompleted() { passed = true }
            override fun onError(throwable: Throwable) { passed = false }
        }
        execute()
    }

    /** Waits for the blocking alert with [message] (the start's own check may raise one too: others are closed). */
    private fun blockingAlert(message: String) {
        // Polls until the lambda gives a non-null value. Every showing AlertDialog it finds is
        // dismissed whatever its text, so an unrelated alert can't keep hiding the newer one; only
        // a dialog whose message text equals message ends the wait.
        screen.await("the alert: $message") {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.let { dialog ->
                dialog.dismiss()
                dialog.findViewById<TextView>(android.R.id.message)!!.text.toString().takeIf { it == message }
            }
        }
        // An alert that blocks the start leaves the task neither completed nor failed.
        assertNull(passed)
    }

    /** App version check: a supported version goes on with the start; an outdated one is sent to the upgrade screen, which it can't pass. */
    @Test fun allowedOrSentToTheUpgrade() {
        check()
        assertEquals(true, screen.await("the check") { passed })

        // Reset so that the second run is judged only on its own result.
        passed = null
        // A minimum far above the installed version, 99.0, makes the app outdated.
        policy.addProperty("minimum_version", "99.0")
        check()
        val upgrade = screen.await("the upgrade screen") { shadowOf(screen.activity).nextStartedActivity }
        // The upgrade screen is reached through a link whose data ends with the upgrade path
        // followed by isDeepLink=false.
        assertTrue(upgrade.dataString!!.endsWith(screen.app.getString(R.string.path_upgrade) + "?isDeepLink=false"))
        assertNull(passed)
        // The helper singleton keeps the fetched decision; its action is what ForceUpgradeActivity
        // reads when it shows or hides Cancel.
        assertEquals("forced_upgrade", AppUpdateHelper.getInstance().upgradeInfo!!.action)
    }

    /** A version below the latest is offered the upgrade page with the backend's suggestion, Upgrade and Cancel. */
    @Test fun offeredTheUpgrade() {
        // Only latest_version is raised, so the app still meets the minimum and the upgrade is
        // offered rather than forced.
        policy.addProperty("latest_version", "99.0")
        check()
        val upgrade = screen.await("the upgrade screen") { shadowOf(screen.activity).nextStartedActivity }
        // The page is built from the exact intent the task started, so it renders the decision the
        // task stored in AppUpdateHelper.
        val page = Robolectric.buildActivity(ForceUpgradeActivity::class.java, upgrade).setup().get()
        assertEquals(policy["suggest_message"].asString, page.findViewById<TextView>(R.id.upgrade_textview).text.toString())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.upgrade_cancel_button).visibility)
        assertNull(passed)
    }

    /** A refused device and a retired app each stop the start with the backend's message. */
    @Test fun deniedOrShutDownStopTheStart() {
        // Adds this device's model, lower-cased, to the denied list; the array reference is kept
        // so the entry can be taken out again.
        val model = policy.getAsJsonArray("denied_device_models").apply { add(android.os.Build.MODEL.lowercase()) }
        check()
        blockingAlert("This device is not supported")

        // Removes the model added above, so the second run is stopped by the shutdown message
        // alone.
        model.remove(model.size() - 1)
        policy.addProperty("shutdown_message", "This app has been retired.")
        check()
        blockingAlert("This app has been retired.")
    }
}
