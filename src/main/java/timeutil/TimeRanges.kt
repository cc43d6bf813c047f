package timeutil

/** Time range checks on epoch seconds. */
object TimeRanges {
    /** True when [time] lies in the range from [start] (inclusive) to [end] (exclusive). */
    @JvmStatic
    fun isWithin(time: Long, start: Long, end: Long): Boolean = time >= start && time < end
}
