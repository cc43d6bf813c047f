/*
 * Drives one PlaybackDetailsViewModel through a sequence of launch intents and checks the two
 * flags it derives. Each intent runs against the state the earlier ones left, so the order of the
 * steps matters.
 */
package app.details2

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PlaybackDetailsViewModelTest {
    /**
     * Builds a VIEW intent for the app's deep-link scheme with path appended, so callers pass only
     * the route, such as a details or play path.
     */
    private fun link(path: String) = Intent(Intent.ACTION_VIEW, Uri.parse("tvplatform://com.arvigwifi.tv.platform$path"))

    /**
     * When a details screen plays at once: a /details link doesn't, a /play link reopened from recents doesn't, the
     * app's own start-playback extra does unless the screen was recreated; closing on playback end, once asked, stays.
     */
    @Test fun whenADetailsScreenStartsPlayback() {
        val model = PlaybackDetailsViewModel()
        model.handleLaunchIntent(link("/details/vod/vod-2001"))
        assertFalse(model.shouldStartPlaybackImmediately)
        model.handleLaunchIntent(link("/play/vod/vod-2001").addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY))
        assertFalse(model.shouldStartPlaybackImmediately)

        model.handleLaunchIntent(Intent().putExtra("should_start_playback", true).putExtra("close_details_on_playback_ended", true))
        assertTrue(model.shouldStartPlaybackImmediately)
        // Marks the launch intent as already handled. After this, the next start-playback extra is
        // expected to be ignored.
        model.intentConsumed = true
        model.handleLaunchIntent(Intent().putExtra("should_start_playback", true))
        assertFalse(model.shouldStartPlaybackImmediately)
        // Only the earlier intent set this extra and the last one omits it, so this shows that a
        // later intent does not reset it.
        assertTrue(model.closeDetailsOnPlaybackEnded)
    }
}
