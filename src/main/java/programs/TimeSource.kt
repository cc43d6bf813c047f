/*
 * Keeps one eagerly created instance that holds the ServerClock it captured when the class first
 * loaded.
 */
package programs

import com.symerex.client.util.ServerClock

/** Where program times are read against: the app's server-corrected clock. */
class TimeSource private constructor() {
    @JvmField val clock: ServerClock = ServerClock.getInstance()

    companion object {
        private val instance = TimeSource()

        @JvmStatic
        fun getInstance(): TimeSource = instance
    }
}
