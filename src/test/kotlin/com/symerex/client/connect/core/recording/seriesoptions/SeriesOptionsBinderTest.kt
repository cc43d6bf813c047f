/*
 * Drives the TV recording settings through a whole series cancellation. It starts a series
 * recording on ch-101 for the program airing two hours ahead and opens RecordingSettingsFragment
 * on that series. It then taps the channel option, deselects every selected channel row and
 * confirms with OK and Yes. Finally it waits until the backend store holds no series recordings.
 */
package com.symerex.client.connect.core.recording.seriesoptions

import android.view.View
import android.widget.TextView
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.recording.DalnoVikGroup
import com.symerex.client.connect.core.recording.DalnoVikModel
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.tv.closeTvShells
import com.symerex.client.connect.tv.settings.recording.ChannelListFragment
import com.symerex.client.connect.tv.settings.recording.RecordingSettingsFragment
import com.symerex.client.connect.tv.startTvSignedIn
import com.symerex.client.connect.tv.viewsOf
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class, qualifiers = "w960dp-h540dp-land-television-mdpi")
class SeriesOptionsBinderTest {

    /**
     * Closes the TV shells that startTvSignedIn opened, so the next test does not start with them.
     */
    @After fun close() = closeTvShells()

    /**
     * TV series options: a series recorded on one channel, its channel deselected in the channel list, OK and the
     * confirmation to stop on all channels cancel the series at the operator.
     */
    @Test fun deselectingAllChannelsAndConfirmingCancelsTheSeries() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        val tv = app.startTvSignedIn()
        val program = AppManager.sessionHelper.getEpgService()
            .getCurrentProgram(System.currentTimeMillis() / 1000 + 2 * 3600, "ch-101", false).toBlocking().value()
        // await returns false if the start has not finished within 15 seconds, and that fails the
        // test here.
        assertTrue(RecordingManager.internalStartDalnoVik(DalnoVikGroup(program.series_id, channelIds = listOf("ch-101")), program.series_name)
            .await(15, TimeUnit.SECONDS))
        val settings = RecordingSettingsFragment()
        // The series model is set before the fragment is pushed, so the fragment's views are built
        // from that series.
        settings.seriesModel = DalnoVikModel(ContentDataFactory.fromProgram(program), DalnoVikOptionsFactory(AppManager.dependencies!!))
        tv.uiController.pushUIFragment(settings, true)
        // Waits until the channel setting exists and is shown before clicking it.
        awaitIdling("the channels option") { settings.view?.findViewById<View>(R.id.channel_setting)?.takeIf { it.isShown } }.performClick()

        val channels = awaitIdling("the channel list") {
            tv.uiController.fragmentManager.fragments.filterIsInstance<ChannelListFragment>().firstOrNull()?.view
                ?.takeIf { view -> viewsOf(view).any { it.id == R.id.channel_option_row } }
        }
        // Clicks the details of each row whose selected mark is shown, so every chosen channel
        // ends up deselected; with one channel that is a single click.
        viewsOf(channels).filter { it.id == R.id.channel_option_row && it.findViewById<View>(R.id.series_rec_channelSelected).isShown }
            .forEach { it.findViewById<View>(R.id.series_rec_channelDetails).performClick() }
        channels.findViewById<View>(R.id.button_ok).performClick()
        // The confirmation is found by its Yes label in the view tree of the latest dialog still
        // showing.
        awaitIdling("the stop confirmation's Yes") {
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { viewsOf(it.window!!.decorView) }
                ?.filterIsInstance<TextView>()?.firstOrNull { it.text.toString() == "Yes" }
        }.performClick()

        // seriesRecordings maps to lists; finding none after flattening them all means the series
        // is gone at the operator.
        awaitIdling("the series cancelled at the operator") { app.backend.store.seriesRecordings.values.flatten().isEmpty().takeIf { it } }
    }
}
