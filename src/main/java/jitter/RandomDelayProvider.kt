/*
 * Backoff whose every read of nextDelay draws a new random value, at least 15 and below 30.
 */
package jitter

import backoff.Backoff
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

internal class RandomDelayProvider : Backoff() {
    override val nextDelay: Long
        get() =
            ThreadLocalRandom.current().nextLong(15L, 30L)

    override val random: Random
        get() = ThreadLocalRandom.current()
}
