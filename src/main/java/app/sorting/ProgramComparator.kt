/*
 * Start time decides first; title breaks ties only between equal starts.
 */
package app.sorting

import com.symerex.client.connect.core.datasources.ContentData

/**
 * Orders the programs of a guide window by start time, then by title. The kind is the window
 * sort the loader asks for; there is only the one.
 */
class ProgramComparator(private val kind: Int) : Comparator<ContentData> {

    override fun compare(a: ContentData, b: ContentData): Int {
        val byStart = a.program.start_time.compareTo(b.program.start_time)
        // Titles compare with String.compareTo, so case counts and "Zoo" sorts before "apple"; a
        // null title counts as empty and sorts before any other title.
        return if (byStart != 0) byStart else (a.title ?: "").compareTo(b.title ?: "")
    }
}
