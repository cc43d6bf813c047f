/*
 * Drives RecordingManager end to end under BackendApp. Each test signs in, takes a program from
 * the EPG two hours ahead, and calls the manager's recording, series or usage methods, waiting up
 * to 15 seconds on each result. Outcomes are checked on two sides: locally through RecordingUtils,
 * getDalnoVikGroup and quotaType, and remotely through the backend store's recordings and
 * seriesRecordings. The usage test also ties MenuViewModel's DVR tab to quotaType. The refusal
 * test signs in a second account and expects the backend's error code.
 */
package com.symerex.client.connect.core.recording

import app.menu.MenuViewModel
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.mobile.signIn
import com.symerex.client.rest.MobiErrorException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class RecordingManagerTest {
    /**
     * The getter runs on each use, so every test sees the application instance built for that
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as BackendApp

    /**
     * Asks the EPG for the program on channelId two hours after now, in epoch seconds. With now at
     * 1000000 it queries 1007200, so the result is whatever airs then.
     */
    private fun upcoming(channelId: String) = AppManager.sessionHelper.getEpgService()
        .getCurrentProgram(System.currentTimeMillis() / 1000 + 2 * 3600, channelId, false).toBlocking().value()

    /** The recordings the backend keeps for the app's requests (the network DVR's own, sold under an offer of their own, aside). */
    private fun stored() = app.backend.store.recordings.values.flatten().filter { !it.has("offers") }.map { it["program_id"].asString }

    /**
     * Recordings: an upcoming program is recorded (the backend keeps it, the app holds it as the program's
     * recording), the account's usage gives its quota, and deleting it takes it away on both sides.
     */
    @Test fun recordsAnUpcomingProgramThenDeletesIt() {
        assertEquals(LoginStatus.LoggedIn, app.signIn("viewer@tvplatform.test", "watch-tv-42"))
        val program = upcoming("ch-101")
        // The same ContentData later deletes the recording, so start and delete name the same
        // program.
        val content = ContentDataFactory.fromProgram(program)
        // Each manager call returns something awaited with a 15-second limit, and the assertion
        // needs its true result.
        assertTrue(RecordingManager.startRecording(content).await(15, TimeUnit.SECONDS))
        assertEquals(program.id, RecordingUtils.getRecordingForProgram(program.id)!!.program_id)
        assertEquals(listOf(program.id), stored())

        // Loading the usage summary is what sets quotaType, which this account's usage makes
        // FIXED.
        assertTrue(RecordingManager.loadRecordingUsageSummary().await(15, TimeUnit.SECONDS))
        assertEquals(QuotaType.FIXED, RecordingManager.quotaType)

        assertTrue(RecordingManager.deleteRecording(content).await(15, TimeUnit.SECONDS))
        // After deletion both the local lookup and the backend store must be empty, not just one
        // of them.
        assertNull(RecordingUtils.getRecordingForProgram(program.id))
        assertTrue(stored().isEmpty())
    }

    /**
     * The DVR lists: a scheduled film is kept under the movies list and a scheduled news program under the tv list
     * (the local category the lists query), whatever order they come in.
     */
    @Test fun scheduledRecordingsAreListedByCategory() {
        assertEquals(LoginStatus.LoggedIn, app.signIn("viewer@tvplatform.test", "watch-tv-42"))
        val news = upcoming("ch-101")
        val film = upcoming("ch-103")
        // The news program is started first, so the film, recorded second, must still end up in
        // its own list.
        assertTrue(RecordingManager.startRecording(ContentDataFactory.fromProgram(news)).await(15, TimeUnit.SECONDS))
        assertTrue(RecordingManager.startRecording(ContentDataFactory.fromProgram(film)).await(15, TimeUnit.SECONDS))
        // Queries the local upcoming-recordings store for at most 10 entries of one category and
        // keeps only their program ids.
        fun listed(category: String) = RecordingManager.queryUpcomingRecordingsByCategory(10, category).find().map { it.program_id }
        assertEquals(listOf(film.id), listed("movies"))
        assertEquals(listOf(news.id), listed("tv"))
    }

    /**
     * Recordings usage: the account's allowance gives the quota (hours: FIXED, none: ZERO, unlimited: UNLIMITED), and
     * the main menu has its DVR tab only while the quota is not ZERO.
     */
    @Test fun usageGivesTheQuotaAndTheDvrTab() {
        assertEquals(LoginStatus.LoggedIn, app.signIn("viewer@tvplatform.test", "watch-tv-42"))
        val menu = MenuViewModel()
        // orEmpty treats a menu whose live value is still unset as having no DVR tab.
        fun dvrTab() = menu.menuItemsLive.value.orEmpty().any { it.id == "dvr" }
        val account = app.backend.store.userNamed("viewer@tvplatform.test")!!
        // The order FIXED, ZERO, UNLIMITED checks that the tab disappears and then comes back.
        for ((hours, quota) in listOf(100 to QuotaType.FIXED, 0 to QuotaType.ZERO, -1 to QuotaType.UNLIMITED)) {
            // Editing the store's account object changes what the next usage load returns, with no
            // new sign-in.
            account.addProperty("dvr_hours", hours)
            assertTrue(RecordingManager.loadRecordingUsageSummary().await(15, TimeUnit.SECONDS))
            assertEquals(quota, RecordingManager.quotaType)
            // The menu updates asynchronously, so this waits until the tab's presence matches the
            // quota. takeIf yields null while the match fails and true once it holds.
            awaitIdling("the menu of a $quota quota") { (dvrTab() == (quota != QuotaType.ZERO)).takeIf { it } }
        }
        // onCleared is called by hand because nothing else owns this view model in the test.
        menu.onCleared()
    }

    /** An account without a recording service is refused with the backend's code, and nothing is kept. */
    @Test fun accountWithoutRecordingServiceIsRefused() {
        // This second account has no recording service on the backend.
        assertEquals(LoginStatus.LoggedIn, app.signIn("family@tvplatform.test", "popcorn-night"))
        val program = upcoming("ch-101")
        // get hands back the failure as its value instead of throwing, so the error can be cast
        // and its code read.
        val error = RecordingManager.startRecording(ContentDataFactory.fromProgram(program)).get(15, TimeUnit.SECONDS)
        assertEquals("REC4030", (error as MobiErrorException).errorCode)
        assertNull(RecordingUtils.getRecordingForProgram(program.id))
        assertTrue(stored().isEmpty())
    }

    /**
     * Series options: a series recorded on one channel becomes the series' rule with that channel, and the
     * backend schedules its upcoming episodes; the series options' changes (reruns too) update the rule on both sides;
     * cancelling the series drops the rule on both sides and the backend's scheduled episodes with it.
     */
    @Test fun seriesRecordingSchedulesItsEpisodesUntilCancelled() {
        assertEquals(LoginStatus.LoggedIn, app.signIn("viewer@tvplatform.test", "watch-tv-42"))
        // The same group object is changed and passed again for the update below, so the rule
        // keeps its series id and channel.
        val group = DalnoVikGroup("ser-morning-report", channelIds = listOf("ch-101"))
        assertTrue(RecordingManager.internalStartDalnoVik(group, "Morning Report").await(15, TimeUnit.SECONDS))
        assertEquals(listOf("ch-101"), RecordingManager.getDalnoVikGroup("ser-morning-report")!!.channelIds)
        // One series rule for the id on the backend, and the next line shows that creating it also
        // scheduled episode recordings.
        assertEquals(listOf("ser-morning-report"), app.backend.store.seriesRecordings.values.flatten().map { it["series_id"].asString })
        assertTrue(stored().isNotEmpty())

        // Only allowRepeatRecording changes, so the update is checked through that field on both
        // sides.
        group.allowRepeatRecording = true
        assertTrue(RecordingManager.updateDalnoVik(group, "Morning Report").await(15, TimeUnit.SECONDS))
        assertTrue(RecordingManager.getDalnoVikGroup("ser-morning-report")!!.allowRepeatRecording)
        assertTrue(app.backend.store.seriesRecordings.values.flatten().single()["allow_repeat_recording"].asBoolean)

        // Unlike the other calls, cancelDalnoVikById yields null on success rather than a flag.
        assertNull(RecordingManager.cancelDalnoVikById("ser-morning-report").get(15, TimeUnit.SECONDS))
        assertNull(RecordingManager.getDalnoVikGroup("ser-morning-report"))
        assertTrue(app.backend.store.seriesRecordings.values.flatten().isEmpty())
        // The store's episode recordings are gone as well, so cancelling removes what the series
        // had scheduled.
        assertTrue(stored().isEmpty())
    }
}
