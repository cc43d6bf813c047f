/*
 * Reduces scheduled episodes to the program ids of those that start after now and whose
 * shared_ref_id is not among playableRecordings.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.ScheduledEpisode
import com.symerex.client.util.TimeUtils

class ScheduledEpisodesModelUpcomingProgramIds(private val playableRecordings: Set<String>)
    : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        val episodes = p1 as List<ScheduledEpisode>
        // The comparison is strict, so an episode starting exactly now is dropped; the ids keep
        // their input order.
        return episodes
                .filter { episode -> episode.program_start_time > TimeUtils.now()
                        && !playableRecordings.contains(episode.shared_ref_id) }
                .map { it.program_id }
    }
}
