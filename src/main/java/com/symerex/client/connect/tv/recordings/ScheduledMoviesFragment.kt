/*
 * Scheduled individual movies: a SCHEDULED_RECORDINGS source with the INDIVIDUAL_MOVIES request.
 */
package com.symerex.client.connect.tv.recordings

import app.di.DependencyComponent
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.RecordingRequestType

/**
 * All the scheduled recordings of this kind.
 */
class ScheduledMoviesFragment : BrowseRecordingsBaseFragment() {
    override val sourceType = ContentDataSource.Type.SCHEDULED_RECORDINGS

    override val requestType = RecordingRequestType.INDIVIDUAL_MOVIES

    /**
     * The title string is shared with RecordedMoviesFragment; the cast throws if
     * AppManager.dependencies is not a DependencyComponent.
     */
    override fun getSectionTitle(): String =
        (AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.manage_recordings_movies_title)
}
