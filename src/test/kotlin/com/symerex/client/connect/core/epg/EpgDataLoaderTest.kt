/*
 * Runs the guide service against the app's backend. The first test starts the app through an
 * activity, waits for the channel lineup, then loads programs for a two-hour window starting an
 * hour ahead and checks both the rows and the guide database. The second test asks for the program
 * that aired two hours ago on a catch-up channel and on a channel without catch-up.
 */
package com.symerex.client.connect.core.epg

import android.app.Activity
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class EpgDataLoaderTest {

    /**
     * With the app started (its remote client config names the default region), the guide loads the lineup region's channels in channel-number order, then the programs of the
     * rows on screen for the window shown (each row its own channel's, each program overlapping the
     * window), and keeps them: the same window reads back from the guide database.
     */
    @Test fun guideLoadsTheRegionsChannelsThenTheProgramsOfTheWindow() {
        // Brings an activity to the front so the app starts. The channel list stays empty until it
        // has.
        Robolectric.buildActivity(Activity::class.java).setup()
        val epg = AppManager.sessionHelper.getEpgService()
        // Polls with waitFor until a non-empty lineup loads. A null result is reported as a
        // timeout.
        val channels = checkNotNull(waitFor(15) { epg.loadChannels().toBlocking().single().takeIf { it.isNotEmpty() } }) { "timed out" }
        assertEquals(listOf("ch-101", "ch-103", "ch-104"), channels.map { it.channelId })
        // The loaded list is also what the service keeps for later reads.
        assertEquals(channels, epg.getChannels())

        val start = System.currentTimeMillis() / 1000 + 3600
        // Only rows for ch-101 and ch-104, starting an hour from now and lasting two hours.
        val window = ChannelListState(listOf("ch-101", "ch-104"), start, 2 * 3600)
        val rows = epg.loadPrograms(window)
        // Rows come back in the order the channel ids were asked.
        assertEquals(listOf("ch-101", "ch-104"), rows.map { it.channelId })
        rows.forEach { row ->
            assertTrue(row.programs.isNotEmpty())
            // A program counts when it starts before the window ends and ends after it starts, so
            // one running across either edge is kept.
            row.programs.forEach { assertTrue(it.program.channel_id == row.channelId && it.program.start_time < window.endTime && it.program.end_time > start) }
        }
        val stored = ArrayList<com.symerex.client.rest.data.ProgramData>()
        epg.database.getProgramsByChannelIdsAndTimeRange(window.channelIds, start, window.endTime, stored)
        // Equal counts show that the loaded programs were written to the database for that range.
        assertEquals(rows.sumOf { it.programs.size }, stored.size)
    }

    /**
     * Catch-up: the program a catch-up channel aired at a past time is found; a channel without catch-up
     * gives only the guide's "to be announced" placeholder.
     */
    @Test fun catchupFindsThePastProgramOnlyOnCatchupChannels() {
        val epg = AppManager.sessionHelper.getEpgService()
        val past = System.currentTimeMillis() / 1000 - 2 * 3600
        // value() blocks until the single emits its program.
        val aired = epg.getCurrentProgram(past, "ch-101", true).toBlocking().value()
        assertEquals("ch-101", aired.channel_id)
        // The found program must cover the asked time, with its start included and its end
        // excluded.
        assertTrue(aired.is_catchup_enabled && aired.start_time <= past && past < aired.end_time)
        val none = epg.getCurrentProgram(past, "ch-103", true).toBlocking().value()
        // ch-103 has no catch-up, so the answer is a placeholder named with the app's tba string
        // rather than an error.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tba), none.name)
    }
}
