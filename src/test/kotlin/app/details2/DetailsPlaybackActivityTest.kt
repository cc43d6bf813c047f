package app.details2

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import app.di.DependencyComponent
import app.vid.VidSelectionManager
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.util.TimeUtils
import com.symerex.client.connect.mobile.details.MovieDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class DetailsPlaybackActivityTest {

    private fun until(seconds: Int, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Signs the one-profile user in through the app's own sign-in client and hands the tokens to the login. */
    private fun logIn() {
        val deps = AppManager.dependencies as DependencyComponent
        VidSelectionManager.saveSelectedVid(deps.restConnectorProvider.get().getCoreServices().getVidsForProductGroup("tv").toBlocking().value()[0])
        val info = AppManager.instance.getIdmPlugin().login(deps.restConnectorProvider.get().getHttpClient()!!, "family@tvplatform.test", "popcorn-night")!!
        deps.authController.applyAuthInfo(info, TimeUtils.currentTimeSecs())
        deps.loginController.tryToLoginButDoNotPromptForCredentials {}
    }

    /**
     * Deep link + details data: a /play/vod/<id> link opens the movie's details screen flagged to play at once, the
     * screen loads that movie from the backend and offers its play button (an in-home VOD can be played).
     */
    @Test fun playLinkOpensTheMoviesDetailsWithItsPlayAction() {
        logIn()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("tvplatform://com.arvigwifi.tv.platform/play/vod/vod-2001"))
        val screen = Robolectric.buildActivity(MovieDetailsActivity::class.java, link).setup().get()
        assertEquals("vod", screen.refType)
        assertEquals("vod-2001", screen.refId)
        assertTrue(screen.state.shouldStartPlaybackImmediately)

        assertTrue(until(30) { screen.movieAdapter != null })
        assertEquals("Northern Lights", screen.currentContent.title)
        screen.recyclerView.measure(1080, 1920)
        screen.recyclerView.layout(0, 0, 1080, 1920)
        assertEquals(View.VISIBLE, screen.movieAdapter!!.holder.playButton.visibility)
    }
}
