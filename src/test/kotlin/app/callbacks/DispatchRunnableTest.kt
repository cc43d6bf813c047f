/*
 * Checks what the launcher activity starts for a signed-in user. The launch helper builds the
 * launcher with an intent, waits for it to finish, closes it and returns the intent it started.
 * The test compares that intent for a deep link and for an empty intent.
 */
package app.callbacks

import android.content.Intent
import android.net.Uri
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.MainShellActivity
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.mobile.details.MovieDetailsActivity
import com.symerex.client.connect.mobile.signIn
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

    /** Runs the launcher with [intent] until it finishes (then it closes, as the system closes a finished activity). */
    private fun launch(intent: Intent): Intent {
        // setup drives the launcher to resumed; the lambda gives awaitIdling null until the
        // launcher is finishing.
        val launcher = Robolectric.buildActivity(MainShellActivity::class.java, intent).setup()
        awaitIdling("the launcher to finish") { launcher.get().isFinishing.takeIf { it } }
        // Closing the launcher runs its pause, stop and destroy callbacks, as the system does
        // after a finish.
        launcher.pause().stop().destroy()
        return shadowOf(launcher.get()).nextStartedActivity
    }

    /**
     * Deep links on mobile: once the start has run for a signed-in user, the launcher forwards a link to the screen
     * that handles it (a movie's details) as a new document; without a link it opens the main activity's home route.
     */
    @Test fun startForwardsALinkOrOpensHome() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        // Signing in first gives the launcher a logged-in user.
        assertEquals(LoginStatus.LoggedIn, app.signIn())

        val link = Uri.parse("tvplatform://com.arvigwifi.tv.platform/details/vod/vod-2001")
        val forwarded = launch(Intent(Intent.ACTION_VIEW, link))
        assertEquals(link, forwarded.data)
        // A bit test: the forwarded intent must carry FLAG_ACTIVITY_NEW_DOCUMENT among its flags.
        assertTrue(forwarded.flags and Intent.FLAG_ACTIVITY_NEW_DOCUMENT != 0)
        // Resolving through the package manager checks the manifest's route for the link, not an
        // explicit class.
        assertEquals(MovieDetailsActivity::class.java.name, forwarded.resolveActivity(app.packageManager).className)

        val home = launch(Intent())
        // An intent with no data yields the home link with allow_app_launch set to true.
        assertEquals("tvplatform://com.arvigwifi.tv.platform/home", home.dataString)
        assertTrue(home.getBooleanExtra("allow_app_launch", false))
    }
}
