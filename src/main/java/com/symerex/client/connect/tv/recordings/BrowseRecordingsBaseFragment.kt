/*
 * Base for the recording grids. A subclass supplies only sourceType, requestType and a title.
 * createDataSource pairs them into the loader that the browse base class fills the rows from.
 * loadRecordings starts that load, and a click reaches the base click handling only while
 * detailsEnabled is true.
 */
package com.symerex.client.connect.tv.recordings

import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.media3.exoplayer.hls.KindValuePair
import app.browse.BrowseBaseFragment
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.RecordingRequestData
import com.symerex.client.connect.core.datasources.RecordingRequestType
import com.symerex.client.connect.core.log.event.payload.ContentInfo

/**
 * The grid of one kind of recordings (the "see more" of a recordings row): recorded or scheduled,
 * movies, series or episodes.
 */
abstract class BrowseRecordingsBaseFragment : BrowseBaseFragment() {
    /** Whether a click on a recording opens its details. */
    @JvmField
    var detailsEnabled = true

    /** Recorded or scheduled recordings. */
    abstract val sourceType: ContentDataSource.Type

    /**
     * Which recordings the request asks for; it is sent as RecordingRequestData.
     */
    abstract val requestType: RecordingRequestType

    /**
     * The browse base class's contentLoader, exposed as is, so it can be null.
     */
    val dataLoader: KindValuePair?
        get() = contentLoader

    val adapter
        get() = rowsAdapter

    /**
     * The first value is always 6; the source comes from sourceType and the request data from
     * requestType, so subclasses differ only in those two values.
     */
    override fun createDataSource(): KindValuePair =
        KindValuePair(6, ContentDataSourceFactory.createSource(sourceType), RecordingRequestData(requestType))

    override fun getReferrerCategory(): ContentInfo.ReferrerCategoryType = ContentInfo.ReferrerCategoryType.IN_APP

    /**
     * Same as loadContent; it re-reads through createDataSource, so an overridden type takes
     * effect.
     */
    fun loadRecordings() = loadContent()

    override fun onItemClicked(holder: Presenter.ViewHolder, item: Any, cvh: RowPresenter.ViewHolder, row: Row) {
        // With detailsEnabled false a click is swallowed, and nothing opens.
        if (detailsEnabled) {
            super.onItemClicked(holder, item, cvh, row)
        }
    }
}
