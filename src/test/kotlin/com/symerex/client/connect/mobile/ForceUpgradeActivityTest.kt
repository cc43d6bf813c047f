/*
 * Opens ForceUpgradeActivity on its own, under GraphOnlyApp, and checks how it renders the
 * decision held by AppUpdateHelper. open() stores an UpgradeCheck in the helper singleton before
 * building the activity, because the page reads it while being set up. Each call replaces the
 * stored decision, which lets the forced and the optional case run one after the other in one
 * test.
 */
package com.symerex.client.connect.mobile

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.util.AppUpdateHelper
import com.symerex.client.rest.data.UpgradeCheck
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = GraphOnlyApp::class)
class ForceUpgradeActivityTest {

    private fun open(action: String, message: String) = AppUpdateHelper.getInstance().run {
        // The URL set here is what the upgrade button's VIEW intent must carry.
        upgradeInfo = UpgradeCheck().apply { this.action = action; this.message = message; url = "https://store.tvplatform.test/app" }
        Robolectric.buildActivity(ForceUpgradeActivity::class.java).setup().get()
    }

    /** Force upgrade: no way past a forced upgrade but the upgrade button, which opens the store link; the bundled text stands in for a missing message. */
    @Test fun forcedUpgradeLeavesOnlyTheStoreLink() {
        // Forced, with an empty message, so the page falls back to the bundled upgrade text.
        val forced = open("forced_upgrade", "")
        assertEquals(View.GONE, forced.findViewById<View>(R.id.upgrade_cancel_button).visibility)
        assertEquals(forced.getString(R.string.upgrade_message), forced.findViewById<TextView>(R.id.upgrade_textview).text.toString())
        forced.findViewById<View>(R.id.upgrade_button).performClick()
        // Robolectric records started activities instead of launching them; nextStartedActivity
        // takes the intent the upgrade button fired.
        val store = shadowOf(forced).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://store.tvplatform.test/app", store.dataString)

        // A second page with the optional action: Cancel stays visible and the given message is
        // shown as is.
        val optional = open("optional", "A new version is out")
        assertEquals(View.VISIBLE, optional.findViewById<View>(R.id.upgrade_cancel_button).visibility)
        assertEquals("A new version is out", optional.findViewById<TextView>(R.id.upgrade_textview).text.toString())
    }
}
