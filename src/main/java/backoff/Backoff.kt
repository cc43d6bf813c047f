/*
 * Declares only the two values; how nextDelay draws on random is left to subclasses.
 */
package backoff

import java.util.Random

/** A retry delay policy: the delay before the next attempt, and the random source it draws from. */
abstract class Backoff {
    abstract val nextDelay: Long
    abstract val random: Random
}
