/*
 * Checks RecordingUtils' decisions on Recording objects built in memory, without Robolectric:
 * whether a recording is ongoing or playable, and how many seconds of recording time it uses. All
 * times are seconds relative to one now, read when the class is built. The recorded window fields
 * stay 0 unless a test sets them.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.Recording
import com.symerex.client.util.TimeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RecordingUtilsTest {
    private val now = TimeUtils.getCurrentTime()

    /**
     * recordedFrom and recordedTo default to 0, the case in which the recorded span is absent and
     * the program's times count.
     */
    private fun recording(status: String, start: Long, end: Long, recordedFrom: Long = 0, recordedTo: Long = 0) = Recording().apply {
        recording_status = status
        start_time = start
        end_time = end
        recording_start_time = recordedFrom
        recording_end_time = recordedTo
    }

    /** A scheduled recording airing now counts as ongoing and is not yet playable; finished ones are. */
    @Test fun statusAndAiringDecideWhatIsOngoingAndPlayable() {
        val airing = recording("scheduled", now - 600, now + 600)
        assertTrue(RecordingUtils.isOngoing(airing))
        assertFalse(RecordingUtils.isAvailable(airing))
        // Of scheduled recordings, one not yet aired is unplayable and one whose airing has ended
        // is playable. A completed one is playable even with future times, so status can outweigh
        // the clock.
        assertFalse(RecordingUtils.isAvailable(recording("scheduled", now + 600, now + 1200)))
        assertTrue(RecordingUtils.isAvailable(recording("scheduled", now - 1200, now - 600)))
        assertTrue(RecordingUtils.isAvailable(recording("completed", now + 600, now + 1200)))
        assertTrue(RecordingUtils.isAvailable(recording("discontinuity", now - 1200, now - 600)))
    }

    /** Used recording time: none for scheduled, up to now for ongoing, the recorded span (or the program's) when done. */
    @Test fun recordedDurationFollowsTheRecordingState() {
        assertEquals(0L, RecordingUtils.getRecordedDuration(recording("scheduled", now - 600, now + 600)))
        val ongoing = RecordingUtils.getRecordedDuration(recording("ongoing", now - 600, now + 600, now - 600, now + 600))
        // Measured against the clock at call time, so "600 seconds after start" allows a couple of
        // seconds between now and the call.
        assertTrue(ongoing in 599L..602L)
        // With no recorded span, the program's window from 3600 to 1800 seconds ago gives 1800. A
        // span from 3000 to 1800 seconds ago gives 1200.
        assertEquals(1800L, RecordingUtils.getRecordedDuration(recording("completed", now - 3600, now - 1800)))
        assertEquals(1200L, RecordingUtils.getRecordedDuration(recording("completed", now - 3600, now - 1800, now - 3000, now - 1800)))
    }
}
