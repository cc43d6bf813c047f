/*
 * A pair of callbacks that implementers use to react to the two ends of a session.
 */
package session

/** Told when a session starts and when it ends. */
interface SessionListener {
    fun onSessionStart()

    fun onSessionEnd()
}
