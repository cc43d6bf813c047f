/*
 * Checks ProgramAtTimeMapper on a real guide response. A local Backend starts before each test and
 * stops after it. The guide's programs for one channel are fetched over three hours, and the
 * mapper picks the one that covers a given time.
 */
package com.symerex.client.connect.core.epg

import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.MobiRestSettings
import com.symerex.client.rest.data.ProgramData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.Backend

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ProgramAtTimeMapperTest {
    private lateinit var backend: Backend

    @Before fun start() { backend = Backend.start() }
    @After fun stop() = backend.stop()

    /** The guide's program at a time is the one of the asked channel that covers it, its end excluded. */
    @Test fun picksTheChannelsProgramCoveringTheTime() {
        // Builds the guide service straight from a connector, without the app's dependency graph.
        val guideApi = MobiRestConnector(MobiRestSettings("https", "secure.tvplatform.test", 443, "arvig", "tvplatform", "1.0")).getGuideServices()
        val time = System.currentTimeMillis() / 1000 + 2 * 3600
        // Fetches from an hour before the target time for three hours, so the target sits an hour
        // into the range. The mapper is built for the asked time t.
        fun at(t: Long) = guideApi.getPrograms("test", "ch-102", null, time - 3600, 3 * 3600)
            .map(ProgramAtTimeMapper(true, t, "ch-102", t)).toBlocking().single() as ProgramData
        val program = at(time)
        assertEquals("ch-102", program.channel_id)
        assertTrue(program.start_time <= time && time < program.end_time)
        // Asking at the found program's end time gives the next program, which starts exactly
        // there, so the end is excluded.
        assertEquals(program.end_time, at(program.end_time).start_time)
    }
}
