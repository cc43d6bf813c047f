package programs

import com.symerex.client.rest.data.ProgramData
import com.symerex.client.util.ServerClock

/** Program time checks against a clock (program start/end times are epoch seconds). */
object ProgramTimeUtils {
    /** True while the program airs: its start time has passed and its end time has not. */
    @JvmStatic
    fun isOnNow(program: ProgramData, clock: ServerClock): Boolean {
        // The clock's milliseconds are turned into whole seconds to match the program times.
        val now = clock.currentTimeMillis() / 1000L
        // Both ends are inclusive: with start 100 and end 200, a now of 200 still counts as
        // airing.
        return program.start_time <= now && now <= program.end_time
    }
}
