/*
 * Checks that ScheduledEpisodesModelUpcomingProgramIds takes the shared ref ids that are already
 * playable and turns scheduled episodes into the program ids still to come. Start times are set in
 * seconds relative to TimeUtils.now.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.ScheduledEpisode
import com.symerex.client.util.TimeUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ScheduledEpisodesModelUpcomingProgramIdsTest {

    private fun episode(programId: String, sharedRefId: String, startOffsetSeconds: Long) = ScheduledEpisode().apply {
        program_id = programId
        shared_ref_id = sharedRefId
        program_start_time = TimeUtils.now() + startOffsetSeconds
    }

    @Test
    fun keepsOnlyEpisodesStillToComeThatAreNotPlayableYet() {
        val episodes = listOf(
            episode("aired", "a", -3600),
            episode("recorded", "b", 3600),
            episode("upcoming", "c", 7200)
        )
        // The episode an hour ago has aired, and the one for b is in the given set, so only the
        // episode two hours ahead remains.
        val ids = ScheduledEpisodesModelUpcomingProgramIds(setOf("b")).invoke(episodes)
        assertEquals(listOf("upcoming"), ids)
    }
}
