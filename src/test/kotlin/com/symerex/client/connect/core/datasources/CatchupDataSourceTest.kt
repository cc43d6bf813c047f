/*
 * Checks the catch-up screen's data source against the app's backend under Robolectric. It builds
 * a six-hour window ending now for two channels, fetches through the source's stream as a blocking
 * list, and checks which programs come back and in what order.
 */
package com.symerex.client.connect.core.datasources

import app.catchup.CatchupSource
import com.symerex.client.connect.mobile.BackendApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class CatchupDataSourceTest {
    /**
     * Catch-up: the catch-up screen's source gives the asked channels' catch-up programs that aired in the window,
     * the latest first; a channel without catch-up gives none.
     */
    @Test fun catchupRowsAreTheWindowsCatchupProgramsLatestFirst() {
        // Epoch seconds, the unit the programs' start and end times are compared in.
        val now = System.currentTimeMillis() / 1000
        val params = CatchupParams().apply {
            channelIds += listOf("ch-101", "ch-103")
            // The window starts six hours ago and runs six hours, so it ends at now.
            startTime = now - 6 * 3600
            timeslice = 6 * 3600
        }
        @Suppress("UNCHECKED_CAST")
        val source = CatchupSource().dataSource as ContentDataSource<CatchupParams>
        val programs = source.fetch(params).toList().toBlocking().single().map { it.program }
        assertTrue(programs.isNotEmpty())
        // Only ch-101 may appear: ch-103 is asked for but must give nothing. Each program must
        // also overlap the window.
        assertTrue(programs.all { it.channel_id == "ch-101" && it.is_catchup_enabled && it.end_time > params.startTime && it.start_time < now })
        // The list must already be sorted by start time, latest first.
        assertEquals(programs.sortedByDescending { it.start_time }, programs)
    }
}
