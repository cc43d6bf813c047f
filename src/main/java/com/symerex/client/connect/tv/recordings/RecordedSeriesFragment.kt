/*
 * Recorded series: a RECENTLY_RECORDED source with the SERIES request.
 */
package com.symerex.client.connect.tv.recordings

import app.di.DependencyComponent
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.RecordingRequestType

/**
 * All the recorded recordings of this kind.
 */
class RecordedSeriesFragment : BrowseRecordingsBaseFragment() {
    override val sourceType = ContentDataSource.Type.RECENTLY_RECORDED

    override val requestType = RecordingRequestType.SERIES

    /**
     * The title string is shared with ScheduledSeriesFragment; the cast throws if
     * AppManager.dependencies is not a DependencyComponent.
     */
    override fun getSectionTitle(): String =
        (AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.manage_recordings_series_title)
}
