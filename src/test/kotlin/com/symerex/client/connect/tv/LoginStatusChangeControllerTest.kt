/*
 * Checks the TV face's emergency alert path on a landscape, television-qualified screen. A
 * signed-in viewer whose profile lies in the alert's area starts watching. The test then waits
 * until an alert fragment is the resumed UI fragment and reads the start of its message.
 * closeTvShells runs after the test.
 */
package com.symerex.client.connect.tv

import app.eas.alert.EasAlertFragment
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.awaitIdling
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class, qualifiers = "w960dp-h540dp-land-television-mdpi")
class LoginStatusChangeControllerTest {

    @After fun close() = closeTvShells()

    /**
     * EAS on TV: once a signed-in viewer's profile is chosen, the TV face listens for the emergency alerts of the
     * profile's area; the winter storm warning in force there comes up over the TV screen.
     */
    @Test fun alertInTheWatchingProfilesAreaComesUpOnTheTvScreen() {
        // The device's player reads the alert's downloaded sound as a minute long (the alert stays up while it plays).
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        // inEasArea = true places the watching profile inside the area that the test backend's
        // active alert covers.
        val tv = (RuntimeEnvironment.getApplication() as BackendApp).startTvWatching(inEasArea = true)
        // The safe cast and the isResumed check keep the wait going until the alert fragment has
        // replaced the UI fragment and is resumed, not merely attached.
        val alert = awaitIdling("the emergency alert") { (tv.uiController.uiFragment as? EasAlertFragment)?.takeIf { it.isResumed } }
        assertTrue(alert.messageView.text.startsWith("Winter storm warning"))
    }
}
