/*
 * Checks the emergency alert path end to end on a TV-sized Robolectric device. It signs into the
 * TV face, starts the alert listener against it and waits until an EasAlertFragment is on top and
 * resumed. It then releases the listener before asserting on the shown text, the downloaded sound
 * file and the stored last-alert id.
 */
package app.eas.alert

import app.parentalcontrol.tvFace
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.awaitIdling
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class, qualifiers = "w960dp-h540dp-land-television-mdpi")
class AlertPlaybackSourceTest {

    /**
     * EAS on TV: the viewer's area (FIPS 027007) has a winter storm warning in force; the TV face's alert listener
     * fetches it, downloads its sound and shows the alert over the TV face while the sound plays, and remembers it as shown.
     */
    @Test fun alertInForceIsShownWithItsSound() {
        // The device's player reads the downloaded sound as a minute long.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val tv = (RuntimeEnvironment.getApplication() as BackendApp).tvFace("viewer@tvplatform.test", "watch-tv-42")
        val listener = Disposable.start(tv)
        // The block gives null until the alert fragment is on top and has resumed; awaitIdling is
        // handed that condition and returns the fragment it found.
        val alert = awaitIdling("the EAS alert") { (tv.uiController.uiFragment as? EasAlertFragment)?.takeIf { it.isResumed } }
        listener.release()
        assertTrue(alert.messageView.text.startsWith("Winter storm warning"))
        assertTrue(alert.alertSound.file.length() > 44)
        // The id is read back from the shared preferences, and the empty default makes a missing
        // entry fail the comparison.
        assertEquals("eas-1", PreferencesManager.getInstance().preferences.getString("last_eas_alert_id", ""))
    }
}
