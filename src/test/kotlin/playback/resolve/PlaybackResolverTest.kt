/*
 * Calls single steps of playback resolution directly. CatchupCheck and ResolveStep each take one
 * input and either return the content to play or throw PlaybackResolverException. The failure
 * helper returns the exception's code, or -1 if nothing was thrown. It also asserts that the
 * exception carries the content the step was built with.
 */
package playback.resolve

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException
import com.symerex.client.rest.data.Recording
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PlaybackResolverTest {
    private val content = ContentData()

    private fun failure(step: () -> Any?): Int = try {
        step(); -1
    } catch (e: PlaybackResolverException) {
        assertSame(content, e.content); e.errorCode
    }

    /** Blacked-out content fails with code 7; content that isn't blacked out plays as it is. */
    @Test fun blackoutFailsWithCode7() {
        assertEquals(7, failure { CatchupCheck(7, content).call(true) })
        assertSame(content, CatchupCheck(7, content).call(false))
    }

    /** A shared ref with no items, a program with no recording and an errored catch-up recording can't be played. */
    @Test fun nothingToPlayFailsWithTheStepsCode() {
        assertEquals(1, failure { ResolveStep(3, content).call(ContentData()) })
        assertEquals(1, failure { CatchupCheck(1, content).call(ContentData()) })
        // For a recording the code is 5 whatever the first argument is. The boolean and
        // ContentData inputs above fail with the code they were built with.
        assertEquals(5, failure { CatchupCheck(0, content).call(Recording().apply { recording_status = "error" }) })
        // A null input fails like an errored recording, with code 5.
        assertEquals(5, failure { CatchupCheck(0, content).call(null) })
        assertSame(content, CatchupCheck(0, content).call(Recording().apply { recording_status = "recorded" }))
    }
}
