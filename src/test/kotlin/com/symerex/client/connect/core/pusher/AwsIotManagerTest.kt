/*
 * Checks AwsIotManager's subscription through AWSIotMqttManager. connect subscribes an account's
 * voice topic, and deliver acts as the broker, returning how many subscribers received a message.
 * Subscribing finishes asynchronously, so each test publishes inside awaitIdling until a delivery
 * reaches someone. The After step disconnects with an empty account and the same handler.
 */
package com.symerex.client.connect.core.pusher

import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager
import com.symerex.client.connect.mobile.GraphOnlyApp
import com.symerex.client.connect.mobile.awaitIdling
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = GraphOnlyApp::class)
class AwsIotManagerTest {
    private val pusher = AwsIotManager(RuntimeEnvironment.getApplication() as GraphOnlyApp)
    private val received = mutableListOf<String>()
    /**
     * Keeps every string that onMessage is given, in order of arrival.
     */
    private val handler = object : MessageHandler {
        override fun onMessage(topic: String) { received += topic }
    }

    /** Hands [message] to the subscribers of [account]'s voice topic as the broker does; how many got it. */
    private fun publish(account: String, message: String) = AWSIotMqttManager.deliver("$account/command-voice", message.toByteArray())

    @After fun leave() = pusher.disconnect("", handler)

    /** Once connected, the account's voice topic is subscribed; its JSON messages reach the handler, others don't. */
    @Test fun connectedTopicPassesOnlyJsonMessages() {
        pusher.connect("ACC-P1", handler)
        // The probe message is itself JSON, so it is the one entry in received before the plain
        // text goes out.
        awaitIdling("the voice topic's subscription") { publish("ACC-P1", """{"deeplinkv1": "a"}""").takeIf { it > 0 } }
        // Plain text is delivered on the topic but must not reach the handler, so received stays
        // unchanged.
        publish("ACC-P1", "turn it up")
        assertEquals(listOf("""{"deeplinkv1": "a"}"""), received)
    }

    /** One topic at a time: connecting for another account moves the subscription there. */
    @Test fun anotherAccountReplacesTheTopic() {
        pusher.connect("ACC-P2", handler)
        awaitIdling("the first topic's subscription") { publish("ACC-P2", "{}").takeIf { it > 0 } }
        // No disconnect comes between the two connects, so the second connect alone must drop the
        // ACC-P2 subscription.
        pusher.connect("ACC-P3", handler)
        // The check comes straight after connect with no wait: zero subscribers on the old topic
        // and one on the new.
        assertEquals(0, publish("ACC-P2", "{}"))
        assertEquals(1, publish("ACC-P3", "{}"))
    }
}
