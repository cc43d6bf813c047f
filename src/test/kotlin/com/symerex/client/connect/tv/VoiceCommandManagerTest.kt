/*
 * Robolectric tests of voice commands on the TV. Each test turns enable_alexa on in the feature
 * flag cache, starts a signed-in TV with startTvSignedIn, and publishes messages on the account's
 * voice topic. publish returns how many subscribers got a message: a count above zero shows that
 * the TV subscribed, and a count of zero shows that it left. For commands with a deeplinkv1 link,
 * the test then waits for the named screen to become the TV's UI fragment. close removes the flag
 * and the shells, and waits until the topic has no subscriber, so the next test starts clean.
 */
package com.symerex.client.connect.tv

import app.di.DependencyComponent
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.awaitIdling
import app.movies.MoviesBrowseFragment
import com.symerex.client.connect.tv.settings.SettingsMenuFragment
import com.symerex.client.connect.tv.settings.recording.ManageRecordingsFragment2
import flagstore.FeatureFlagStore
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The qualifiers select a 960 by 540 dp landscape television configuration at mdpi, so the app
 * uses its TV resources.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class, qualifiers = "w960dp-h540dp-land-television-mdpi")
class VoiceCommandManagerTest {

    /** Hands [message] to the subscribers of the viewer's voice topic, as the broker does; how many got it. */
    private fun publish(message: String) = AWSIotMqttManager.deliver("ACC-1001/command-voice", message.toByteArray())

    /** A closed TV leaves the topic (the broker is process-wide: the next test meets no earlier subscriber). */
    @After fun close() {
        closeTvShells()
        // Removing the cached flag keeps enable_alexa from carrying over into the next test.
        FeatureFlagStore.featureFlagCache.remove("enable_alexa")
        // The ping acts as a probe. Delivery to zero subscribers means the closed TV has left the
        // topic, and the wait repeats until that is so.
        awaitIdling("the voice topic left") { publish("ping").takeIf { it == 0 } }
    }

    /**
     * Voice commands: with enable_alexa on, the signed-in viewer's TV subscribes to its account's voice topic, and a
     * command the broker hands in there opens its deep link's screen (the recordings).
     */
    @Test fun voiceCommandOpensItsDeepLinksScreen() {
        // The flag is set before the TV starts, as in every test here.
        FeatureFlagStore.featureFlagCache["enable_alexa"] = true
        val tv = (RuntimeEnvironment.getApplication() as BackendApp).startTvSignedIn()
        val command = """{"deeplinkv1": "tvplatform://com.arvigwifi.tv.platform/@/navigate/recordings"}"""
        // The command itself is the probe: it is published again on each try until a subscriber
        // takes it. Only the screen that results is checked.
        awaitIdling("a subscriber on the viewer's voice topic") { publish(command).takeIf { it > 0 } }
        awaitIdling("the recordings screen") { tv.uiController.uiFragment as? ManageRecordingsFragment2 }
    }

    /** A voice message without a deep link (a JSON object with no deeplinkv1) is passed over; the next command still opens its screen. */
    @Test fun aMessageWithoutADeepLinkIsPassedOver() {
        FeatureFlagStore.featureFlagCache["enable_alexa"] = true
        val tv = (RuntimeEnvironment.getApplication() as BackendApp).startTvSignedIn()
        // In this test a message without deeplinkv1 is the probe, so the subscription is confirmed
        // before the real command is sent.
        awaitIdling("a subscriber on the viewer's voice topic") { publish("""{"directive": "ping"}""").takeIf { it > 0 } }
        // Published once, since the subscriber is already known to be there.
        publish("""{"deeplinkv1": "tvplatform://com.arvigwifi.tv.platform/@/navigate/recordings"}""")
        awaitIdling("the recordings screen") { tv.uiController.uiFragment as? ManageRecordingsFragment2 }
    }

    /** Signing out ends the voice commands: the TV leaves its account's voice topic. */
    @Test fun signingOutLeavesTheVoiceTopic() {
        FeatureFlagStore.featureFlagCache["enable_alexa"] = true
        (RuntimeEnvironment.getApplication() as BackendApp).startTvSignedIn()
        // Plain text: the app takes no command from it, so only the subscription is seen.
        awaitIdling("a subscriber on the viewer's voice topic") { publish("ping").takeIf { it > 0 } }
        (AppManager.dependencies as DependencyComponent).loginController.logUserOut {}
        // After logUserOut runs with an empty callback, the same ping must reach nobody.
        awaitIdling("the voice topic left") { publish("ping").takeIf { it == 0 } }
    }

    /** The navigate commands for films and for settings open the TV's film browse and its settings screen. */
    @Test fun moviesAndSettingsCommandsOpenTheirScreens() {
        FeatureFlagStore.featureFlagCache["enable_alexa"] = true
        val tv = (RuntimeEnvironment.getApplication() as BackendApp).startTvSignedIn()
        // Builds the deep link for a screen name and returns publish's subscriber count.
        val navigate = { screen: String -> publish("""{"deeplinkv1": "tvplatform://com.arvigwifi.tv.platform/@/navigate/$screen"}""") }
        // The movies command doubles as the subscription probe.
        awaitIdling("a subscriber on the viewer's voice topic") { navigate("movies").takeIf { it > 0 } }
        awaitIdling("the films") { tv.uiController.uiFragment as? MoviesBrowseFragment }
        // Published once, because the subscription confirmed in the movies step is still in place.
        navigate("settings")
        awaitIdling("the settings") { tv.uiController.uiFragment as? SettingsMenuFragment }
    }
}
