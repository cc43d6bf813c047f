/*
 * Contract that a series recordings screen implements, so its presenter can push the episode list,
 * a flag, and error or failure states.
 */
package com.symerex.client.connect.mobile.recordings

import com.symerex.client.connect.core.datasources.ContentData

/**
 * Screen that lists the recorded or scheduled episodes of one series.
 */
interface RecordingsView {
    fun showRecordings(recordings: List<ContentData>?)

    /**
     * Tells whether the series itself is being recorded, which picks the series menu items.
     */
    fun setRefreshing(refreshing: Boolean)

    fun showErrorMessage(errorMessage: String)

    fun showFailure(t: Throwable?)
}
