package com.symerex.client.connect.tv.settings.recording

import android.widget.TextView
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.tv.closeTvShells
import com.symerex.client.connect.tv.openFromMenu
import com.symerex.client.connect.tv.startTvSignedIn
import com.symerex.client.connect.tv.viewsOf
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class, qualifiers = "w960dp-h540dp-land-television-mdpi")
class ManageRecordingsFragment2Test {

    @After fun close() = closeTvShells()

    private fun texts(screen: ManageRecordingsFragment2) =
        viewsOf(screen.requireView()).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    /**
     * TV recordings: with an upcoming program recorded, the menu's recordings screen opens on its Recorded tab, empty;
     * moving the focus to the Scheduled tab lists the scheduled recording by its title.
     */
    @Test fun scheduledRecordingIsListedOnTheScheduledTab() {
        val tv = (RuntimeEnvironment.getApplication() as BackendApp).startTvSignedIn()
        val program = AppManager.sessionHelper.getEpgService()
            .getCurrentProgram(System.currentTimeMillis() / 1000 + 2 * 3600, "ch-101", false).toBlocking().value()
        assertTrue(RecordingManager.startRecording(ContentDataFactory.fromProgram(program)).await(15, TimeUnit.SECONDS))

        tv.openFromMenu("Dvr")
        val screen = awaitIdling("the recordings screen") { tv.uiController.uiFragment as? ManageRecordingsFragment2 }
        val scheduledTab = awaitIdling("the recordings tabs") { viewsOf(screen.requireView()).firstOrNull { it.id == R.id.schedule_tab } }
        assertTrue(texts(screen).toString(), "You have no recordings yet." in texts(screen) && program.series_name !in texts(screen))

        scheduledTab.onFocusChangeListener.onFocusChange(scheduledTab, true)
        awaitIdling("the scheduled recording") { texts(screen).takeIf { program.series_name in it } }
    }
}
