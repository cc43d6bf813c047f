/*
 * Checks that a play deep link reaches the movie details screen ready to play. until polls a
 * condition while it drives the main looper. The test signs in, then opens and closes the main
 * screen. It builds the details activity from the link and checks the parsed ref type, ref id and
 * play flag. It then waits for the movie to load and lays out the list to check the play button.
 */
package app.details2

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.openMainScreen
import com.symerex.client.connect.mobile.signIn
import com.symerex.client.connect.mobile.details.MovieDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class DetailsPlaybackActivityTest {

    /**
     * Each pass idles the main looper, checks done and sleeps 20 ms. After seconds of wall time
     * (30 000 ms for 30) it returns false, so the caller's assertTrue fails.
     */
    private fun until(seconds: Int, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /**
     * Deep link + details data: a /play/vod/<id> link opens the movie's details screen flagged to play at once, the
     * screen loads that movie from the backend and offers its play button (an in-home VOD can be played).
     */
    @Test fun playLinkOpensTheMoviesDetailsWithItsPlayAction() {
        // The one-profile user signed in, and the app's start (the playback URL templates among its steps) run, as before any link plays.
        val app = RuntimeEnvironment.getApplication() as BackendApp
        assertEquals(LoginStatus.LoggedIn, app.signIn("family@tvplatform.test", "popcorn-night"))
        app.openMainScreen().pause().stop().destroy()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("tvplatform://com.arvigwifi.tv.platform/play/vod/vod-2001"))
        // setup runs create through resume, with the link as the activity's intent.
        val screen = Robolectric.buildActivity(MovieDetailsActivity::class.java, link).setup().get()
        assertEquals("vod", screen.refType)
        assertEquals("vod-2001", screen.refId)
        assertTrue(screen.state.shouldStartPlaybackImmediately)

        // The adapter is set once the movie's data has arrived, within 30 seconds.
        assertTrue(until(30) { screen.movieAdapter != null })
        assertEquals("Northern Lights", screen.currentContent.title)
        // Raw ints act as measure specs in UNSPECIFIED mode, since their mode bits are zero.
        // layout then runs the recycler's layout pass, which binds its rows so the holder's play
        // button exists.
        screen.recyclerView.measure(1080, 1920)
        screen.recyclerView.layout(0, 0, 1080, 1920)
        assertEquals(View.VISIBLE, screen.movieAdapter!!.holder.playButton.visibility)
    }
}
