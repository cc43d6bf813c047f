package com.symerex.client.connect.tv.settings

import android.widget.TextView
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.tv.closeTvShells
import com.symerex.client.connect.tv.openFromMenu
import com.symerex.client.connect.tv.settings.recording.ManageRecordingsFragment2
import com.symerex.client.connect.tv.startTvSignedIn
import com.symerex.client.connect.tv.viewsOf
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class, qualifiers = "w960dp-h540dp-land-television-mdpi")
class SettingsMenuFragmentTest {

    @After fun close() = closeTvShells()

    /**
     * TV settings: the recordings screen's settings button opens the settings screen, with the account's profiles to
     * switch to and the entries for parental controls, device info, legal and signing out.
     */
    @Test fun settingsListTheProfilesAndTheSettingsEntries() {
        val tv = (RuntimeEnvironment.getApplication() as BackendApp).startTvSignedIn()
        tv.openFromMenu("Dvr")
        val recordings = awaitIdling("the recordings screen") { tv.uiController.uiFragment as? ManageRecordingsFragment2 }
        awaitIdling("the settings button") { viewsOf(recordings.requireView()).firstOrNull { it.id == R.id.settings_icon } }.performClick()
        val settings = awaitIdling("the settings screen") { tv.uiController.uiFragment as? SettingsMenuFragment }
        val texts = awaitIdling("the profiles") {
            viewsOf(settings.requireView()).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }.takeIf { "Kids" in it } }
        assertTrue(texts.toString(), texts.containsAll(listOf("Alex", "Kids", "Parental Controls", "Device Info", "Legal", "Sign Out")))
    }
}
