package com.symerex.client.connect.tv.settings.recording

import android.net.ConnectivityManager
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.recyclerview.widget.RecyclerView
import app.drm.DrmPlayer
import app.movies.MovieRecordingDetailsFragment2
import app.playback.MediaSessionManager
import app.tv.ui.SingleContentRow
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.epg.EpgContentView
import com.symerex.client.connect.core.epg.EpgProgramAdapter
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.mobile.connectTo
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.closeTvShells
import com.symerex.client.connect.tv.live.LiveTvGuideFragment
import com.symerex.client.connect.tv.menu.MainMenuFragment
import com.symerex.client.connect.tv.openFromMenu
import com.symerex.client.connect.tv.startTvSignedIn
import com.symerex.client.connect.tv.viewsOf
import com.symerex.client.mediaengine.PlayerState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class, qualifiers = "w960dp-h540dp-land-television-mdpi")
class ManageRecordingsFragment2Test {

    @After fun close() = closeTvShells()

    private fun texts(screen: ManageRecordingsFragment2) =
        viewsOf(screen.requireView()).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    /** A TV box on the home's wired network, its viewer holding the DVR offer, on the menu's recordings screen. */
    private fun recordingsWithTheDvrOffer(app: BackendApp): Pair<TvMainFragment, ManageRecordingsFragment2> {
        app.backend.store.grantPurchase("ACC-1001", "off-dvr")
        app.connectTo(ConnectivityManager.TYPE_ETHERNET)
        // A box that has been up a while: the recordings' refresh interval (5 minutes) counts from the device's boot.
        ShadowSystemClock.advanceBy(Duration.ofHours(1))
        val tv = app.startTvSignedIn()
        tv.openFromMenu("Dvr")
        return tv to awaitIdling("the recordings screen") { tv.uiController.uiFragment as? ManageRecordingsFragment2 }
    }

    /** The cards of the screen's rows, each with the item it shows. */
    private fun cards(screen: ManageRecordingsFragment2) =
        viewsOf(screen.requireView()).filterIsInstance<HorizontalGridView>().flatMap { row -> viewsOf(row).drop(1).filter { it.parent === row } }
            .map { it to ((it.parent as HorizontalGridView).getChildViewHolder(it) as ItemBridgeAdapter.ViewHolder).item }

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

    /**
     * Recording from the guide: the remote's focus moved down to the last channel (106) and right onto its next
     * program, the record key asks what to record; the episode is scheduled at the operator, and the recordings
     * screen's Scheduled tab lists it.
     */
    @Test fun programRecordedFromTheGuideIsListedOnTheScheduledTab() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        val tv = app.startTvSignedIn()
        tv.openFromMenu("Guide")
        val guide = awaitIdling("the guide") { tv.uiController.uiFragment as? LiveTvGuideFragment }
        val rows = awaitIdling("the guide's rows") { guide.view?.let { viewsOf(it) }?.filterIsInstance<EpgContentView>()?.singleOrNull() }
        fun focused() = awaitIdling("the focused program") { rows.findFocus() }
        // The remote's D-pad: the window moves the focus to the view the focused one's search finds.
        fun press(direction: Int) = focused().let { from -> from.focusSearch(direction).requestFocus(direction) }
        focused()
        repeat(3) { press(View.FOCUS_DOWN) }
        press(View.FOCUS_RIGHT)
        val program = awaitIdling("the next program of 106") {
            focused().let { (it.parent as RecyclerView).getChildViewHolder(it) as EpgProgramAdapter.ProgramViewHolder }.item.getProgram()
                .takeIf { it.channel_id == "ch-106" && it.start_time > System.currentTimeMillis() / 1000 }
        }
        guide.requireActivity().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_RECORD))
        // The program is a series' episode: the dialog asks what to record, and the episode is chosen.
        val choice = awaitIdling("the recording choice") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        viewsOf(choice.window!!.decorView).filterIsInstance<TextView>().first { it.text.toString() == choice.context.getString(R.string.manage_recording_recording_set_alert_episode) }.performClick()
        awaitIdling("the recording at the operator") { app.backend.store.recordings.values.flatten().firstOrNull { it["program_id"].asString == program.id } }

        guide.requireActivity().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        guide.requireActivity().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        awaitIdling("the main menu") { tv.uiController.uiFragment as? MainMenuFragment }
        tv.openFromMenu("Dvr")
        val screen = awaitIdling("the recordings screen") { tv.uiController.uiFragment as? ManageRecordingsFragment2 }
        val scheduledTab = awaitIdling("the recordings tabs") { viewsOf(screen.requireView()).firstOrNull { it.id == R.id.schedule_tab } }
        scheduledTab.onFocusChangeListener.onFocusChange(scheduledTab, true)
        awaitIdling("the scheduled recording") { texts(screen).takeIf { program.series_name in it || program.name in it } }
    }

    /**
     * TV recordings: the film the operator's network DVR holds for the viewer (aired yesterday, sold under the DVR offer,
     * which the test grants) is listed on the Recorded tab; its card opens its details, whose Play plays the recording
     * from the operator's recording template with its recording id filled in.
     */
    @Test fun finishedRecordingPlaysFromItsDetails() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        val (tv, screen) = recordingsWithTheDvrOffer(app)
        val (card, film) = awaitIdling("the recorded film's card") { cards(screen).firstOrNull { it.second is ContentData } }
        val recording = (film as ContentData).recording
        assertEquals(app.backend.store.recordings.getValue("PRF-1001").single()["id"].asString, recording.id)
        card.performClick()
        val details = awaitIdling("the recording's details") { tv.uiController.uiFragment as? MovieRecordingDetailsFragment2 }
        awaitIdling("its Play") { details.playButton.takeIf { it.isShown && it.hasOnClickListeners() } }.performClick()
        val player = awaitIdling("the recording playing") {
            (MediaSessionManager.getInstance().currentSession?.player?.mediaPlayer as? DrmPlayer)
                ?.takeIf { it.getPlayerState() == PlayerState.PLAY && MediaSessionManager.getInstance().currentPlayer?.content?.recording?.id == recording.id }
        }
        val url = player.getDebugLogs().last { it.startsWith("open ") }.removePrefix("open ")
        assertTrue(url, url.startsWith("https://secure.tvplatform.test/media/recording/${recording.id}/"))
    }

    /**
     * TV recordings: a recorded film's row Delete asks whether to delete the recording and, answered yes, deletes it at
     * the operator (action delete, not the stop of a recording in progress).
     */
    @Test fun recordedRowDeleteDeletesTheRecording() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        val (_, screen) = recordingsWithTheDvrOffer(app)
        val film = awaitIdling("the recorded film") { cards(screen).firstNotNullOfOrNull { it.second as? ContentData } }
        val presenter = RecordingItemPresenter(screen.menuHost, screen.contentHost, screen.recordingsController, null)
        val row = presenter.createRowViewHolder(screen.requireView() as ViewGroup) as RecordingItemPresenter.ViewHolder
        presenter.onBindRowViewHolder(row, SingleContentRow(film))
        row.deleteButton.performClick()
        val alert = awaitIdling("the delete question") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        val texts = viewsOf(alert.window!!.decorView).filterIsInstance<TextView>().map { it.text.toString() }
        assertTrue(texts.toString(), alert.context.getString(R.string.delete_recording_alert_title) in texts)
        viewsOf(alert.window!!.decorView).filterIsInstance<TextView>().first { it.text.toString() == alert.context.getString(R.string.rec_alert_yes) }.performClick()
        awaitIdling("the delete at the operator") { app.backend.calls.firstOrNull { Regex("POST .*/single.json\\?.*action=delete.* -> 2..").matches(it) } }
        assertTrue(app.backend.store.recordings.getValue("PRF-1001").none { it["id"].asString == film.recording.id })
    }
}
