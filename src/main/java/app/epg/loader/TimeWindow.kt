/*
 * Holds a fixed 1800-second slot starting at startTime, a programs list that callers fill, and a
 * label that starts empty.
 */
package app.epg.loader

import com.symerex.client.connect.core.datasources.ContentData

/**
 * The programs that start in one half-hour window of the guide (start time in seconds), shown
 * under one label.
 */
class TimeWindow(val startTime: Long) {
    val durationSeconds: Long = 30 * 60L
    val programs: MutableList<ContentData> = ArrayList()
    var label: String = ""
}
