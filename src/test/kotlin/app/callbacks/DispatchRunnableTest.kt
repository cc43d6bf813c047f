package app.callbacks

import android.content.Intent
import android.net.Uri
import android.os.Looper
import app.di.DependencyComponent
import app.vid.VidSelectionManager
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.MainShellActivity
import com.symerex.client.connect.mobile.details.MovieDetailsActivity
import com.symerex.client.util.TimeUtils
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
class DispatchRunnableTest {

    private fun launch(intent: Intent): Intent {
        val shell = Robolectric.buildActivity(MainShellActivity::class.java, intent).setup().get()
        val end = System.currentTimeMillis() + 20_000
        while (!shell.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return shadowOf(shell).nextStartedActivity
    }

    /**
     * Deep links on mobile: once the start has run for a signed-in user, the launcher forwards a link to the screen
     * that handles it (a movie's details) as a new document; without a link it opens the main activity's home route.
     */
    @Test fun startForwardsALinkOrOpensHome() {
        val deps = AppManager.dependencies as DependencyComponent
        VidSelectionManager.saveSelectedVid(deps.restConnectorProvider.get().getCoreServices().getVidsForProductGroup("tv").toBlocking().value()[0])
        val info = AppManager.instance.getIdmPlugin().login(deps.restConnectorProvider.get().getHttpClient()!!, "family@tvplatform.test", "popcorn-night")!!
        deps.authController.applyAuthInfo(info, TimeUtils.currentTimeSecs())
        deps.loginController.tryToLoginButDoNotPromptForCredentials {}

        val link = Uri.parse("tvplatform://com.arvigwifi.tv.platform/details/vod/vod-2001")
        val forwarded = launch(Intent(Intent.ACTION_VIEW, link))
        assertEquals(link, forwarded.data)
        assertTrue(forwarded.flags and Intent.FLAG_ACTIVITY_NEW_DOCUMENT != 0)
        assertEquals(MovieDetailsActivity::class.java.name, forwarded.resolveActivity(RuntimeEnvironment.getApplication().packageManager).className)

        val home = launch(Intent())
        assertEquals("tvplatform://com.arvigwifi.tv.platform/home", home.dataString)
        assertTrue(home.getBooleanExtra("allow_app_launch", false))
    }
}
