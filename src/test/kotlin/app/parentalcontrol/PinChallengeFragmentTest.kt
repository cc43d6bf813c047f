package app.parentalcontrol

import alert.AlertBase
import app.parental.ParentalControlUtils
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.tv.settings.parental.TVParentalControlOverlay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class, qualifiers = "w960dp-h540dp-land-television-mdpi")
class PinChallengeFragmentTest {
    private val app get() = RuntimeEnvironment.getApplication() as BackendApp

    /**
     * The PIN challenge a blocked program raises on TV (the overlay playback shows): it names the rating, refuses a
     * wrong PIN, and the account's PIN closes it and lets the program through.
     */
    @Test fun onlyTheAccountPinUnlocks() {
        val tv = app.tvFace("viewer@tvplatform.test", "watch-tv-42")
        var unlocked = false
        TVParentalControlOverlay.show("TV-MA", tv.uiController, object : ParentalControlUtils.PinCallback {
            override fun onSuccess() { unlocked = true }
            override fun onCancel() {}
        })
        val challenge = awaitIdling("the PIN challenge") { (tv.uiController.uiFragment as? PinChallengeFragment)?.takeIf { it.isResumed } }
        assertTrue(challenge.requireView().findViewById<android.widget.TextView>(R.id.pin_enforcement_overlay_msg).text.contains("TV-MA"))

        tv.typePin("9999")
        assertEquals(AlertBase.resolveText(R.string.pin_incorrect_title, ""), alertTitle())
        tv.closeAlert()
        assertFalse(unlocked)

        tv.typePin("1234")
        awaitIdling("the program unlocked") { unlocked.takeIf { it } }
        assertTrue(tv.uiController.uiFragment !is PinChallengeFragment)
    }
}
