/*
 * Compares two AppItems on fields they already hold, so it runs no query.
 */
package com.symerex.client.connect.tv.launcher.apps

/**
 * Orders apps by when they were last opened from the launcher, the latest first, then by label.
 */
class AppItemComparator : Comparator<AppItem> {
    override fun compare(a: AppItem, b: AppItem): Int {
        // The arguments are swapped to put the newest first, so 200 sorts before 100. Equal times,
        // such as two never-opened apps at 0, go by label.
        val byLastOpen = b.lastOpen.compareTo(a.lastOpen)
        return if (byLastOpen != 0) byLastOpen else a.label.toString().compareTo(b.label.toString(), ignoreCase = true)
    }
}
