/*
 * Tests the PIN challenge that guards blocked content on the TV face. One test shows it directly
 * through the overlay helper with a callback; the other reaches it through a deep link to a
 * blocked channel while live TV plays. Both follow the same path: wait for the resumed challenge,
 * type a wrong PIN and check the incorrect-PIN alert, close the alert, then type the account's PIN
 * and wait for the unlock. The TV shells are closed after each test.
 */
package app.parentalcontrol

import alert.AlertBase
import android.net.ConnectivityManager
import android.net.Uri
import app.parental.ParentalControlUtils
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.mobile.connectTo
import com.symerex.client.connect.tv.closeTvShells
import com.symerex.client.connect.tv.startTvWatching
import app.playback.MediaSessionManager
import com.symerex.client.mediaengine.PlayerState
import org.junit.After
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
     * JUnit runs this after every test, whether it passed or failed.
     */
    @After fun close() = closeTvShells()

    /** The channel the player plays now, if it plays. */
    private fun playingChannel(): String? = MediaSessionManager.getInstance().currentSession
        ?.takeIf { it.player?.mediaPlayer?.getPlayerState() == PlayerState.PLAY }?.session?.content?.epgChannel?.channelId

    /**
     * The PIN challenge a blocked program raises on TV (the overlay playback shows): it names the rating, refuses a
     * wrong PIN, and the account's PIN closes it and lets the program through.
     */
    @Test fun onlyTheAccountPinUnlocks() {
        val tv = app.tvFace("viewer@tvplatform.test", "watch-tv-42")
        var unlocked = false
        // The rating passed here is the text the challenge message must contain below; success is
        // recorded in a local flag.
        TVParentalControlOverlay.show("TV-MA", tv.uiController, object : ParentalControlUtils.PinCallback {
            override fun onSuccess() { unlocked = true }
            override fun onCancel() {}
        })
        val challenge = awaitIdling("the PIN challenge") { (tv.uiController.uiFragment as? PinChallengeFragment)?.takeIf { it.isResumed } }
        assertTrue(challenge.requireView().findViewById<android.widget.TextView>(R.id.pin_enforcement_overlay_msg).text.contains("TV-MA"))

        tv.typePin("9999")
        assertEquals(AlertBase.resolveText(R.string.pin_incorrect_title, ""), alertTitle())
        tv.closeAlert()
        // A wrong PIN must not reach onSuccess.
        assertFalse(unlocked)

        tv.typePin("1234")
        awaitIdling("the program unlocked") { unlocked.takeIf { it } }
        assertTrue(tv.uiController.uiFragment !is PinChallengeFragment)
    }

    /**
     * The parental check before a play: with the account's parental controls on, a play of the channel airing an R film
     * (a link to Prairie Movies, 103) asks for the PIN on TV, refuses a wrong one and plays the channel after the account's.
     */
    @Test fun aBlockedChannelPlaysOnlyAfterThePin() {
        val store = app.backend.store
        // Turns parental controls on in every profile of the account, so whichever profile the app
        // uses is restricted.
        store.profiles(store.userNamed("viewer@tvplatform.test")!!).forEach { it["account"].asJsonObject.addProperty("parental_control_enabled", true) }
        // Prairie Movies airs its R film (Silent Pines) now.
        store.guide["channels"].asJsonArray.map { it.asJsonObject }.first { it["id"].asString == "ch-103" }["schedule"].asJsonArray
            .removeAll { it.asJsonObject["rating"].asString != "R" }
        app.connectTo(ConnectivityManager.TYPE_ETHERNET)
        val tv = app.startTvWatching()
        // Channel 101 plays first. That gives a known starting channel, so the later wait can tell
        // the switch to 103 apart.
        assertEquals("ch-101", awaitIdling("live playing") { playingChannel() })
        // The play route asks for channel 103, whose remaining schedule holds only the R-rated
        // entry, so the parental check raises the challenge.
        tv.handleDeepLink(Uri.parse("tvplatform://com.arvigwifi.tv.platform/@/play/channel/ch-103"))
        awaitIdling("the PIN challenge") { (tv.uiController.uiFragment as? PinChallengeFragment)?.takeIf { it.isResumed } }

        tv.typePin("9999")
        assertEquals(AlertBase.resolveText(R.string.pin_incorrect_title, ""), alertTitle())
        tv.closeAlert()
        // A refused PIN leaves the challenge on top for another try.
        assertTrue(tv.uiController.uiFragment is PinChallengeFragment)

        tv.typePin("1234")
        // playingChannel counts only a session in the PLAY state, so this waits until 103 is
        // actually playing, not just selected.
        awaitIdling("Prairie Movies playing") { playingChannel()?.takeIf { it == "ch-103" } }
    }
}
