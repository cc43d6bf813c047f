/*
 * Checks the playback route URIs that PlaybackAccess builds from content: path segments play, kind
 * and id, plus media type, seek position and catch-up query values. Content that cannot be played
 * makes createPlaybackUri throw IllegalArgumentException. The uri helper turns that into null, so
 * tests can assert that no route exists.
 */
package app.playback

import android.net.Uri
import app.player.PlaybackTiming
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.VideoOnDemandData
import com.symerex.client.util.TimeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class PlaybackAccessTest {
    /**
     * Taken once per test instance; the programs are placed two hours to one hour before it, so
     * they have already aired.
     */
    private val now = TimeUtils.currentTime()

    private fun uri(content: ContentData): Uri? = try {
        PlaybackAccess.createPlaybackUri(PlaybackTiming(content))
    } catch (e: IllegalArgumentException) {
        null
    }

    private fun program(catchup: Boolean) = ContentData().apply {
        type = ContentData.Type.PROGRAM; id = "prg-1"
        program = ProgramData().apply { id = "prg-1"; is_catchup_enabled = catchup; start_time = now - 7200; end_time = now - 3600 }
    }

    /** Play VOD and recordings: each gets its playback route with its media type, id and start position. */
    @Test fun vodAndRecordingsGetTheirPlaybackRoute() {
        // A plain VOD starts at seek position 0 and is not catch-up.
        val vod = uri(ContentData().apply { refTypeName = "vod"; id = "vod-2001"; vod = VideoOnDemandData() })!!
        assertEquals(listOf("play", "vod", "vod-2001"), vod.pathSegments)
        assertEquals("VOD", vod.getQueryParameter("mediaType"))
        assertEquals("0", vod.getQueryParameter("seekPosition"))
        assertEquals("false", vod.getQueryParameter("isCatchup"))

        val recording = uri(ContentData().apply {
            type = ContentData.Type.INDIVIDUAL_RECORDING; id = "rec-1"; this.recording = Recording().apply { start_time = now - 7200; end_time = now - 3600 }
        })!!
        assertEquals(listOf("play", "recording", "rec-1"), recording.pathSegments)
        assertEquals("RECORDING", recording.getQueryParameter("mediaType"))
    }

    /** Catch-up: an aired program with catch-up plays as catch-up (no media type); without catch-up, or a series, has no route. */
    @Test fun onlyAiredCatchupProgramsPlayAsCatchup() {
        // Catch-up is enabled and the program has ended, so it plays as catch-up and carries no
        // media type.
        val catchup = uri(program(catchup = true))!!
        assertEquals(listOf("play", "program", "prg-1"), catchup.pathSegments)
        assertEquals("true", catchup.getQueryParameter("isCatchup"))
        assertNull(catchup.getQueryParameter("mediaType"))

        // The same aired program without catch-up has no route.
        assertNull(uri(program(catchup = false)))
        assertNull(uri(ContentData().apply { type = ContentData.Type.SERIES; id = "ser-county-line" }))
    }
}
