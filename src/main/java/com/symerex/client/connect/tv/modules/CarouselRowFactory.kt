package com.symerex.client.connect.tv.modules

import android.util.SparseArray
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.HeaderItem
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.pcd.PCDCarouselData as PcdCarouselData
import com.symerex.client.connect.core.util.ImageUtils
import com.symerex.client.connect.tv.settings.recording.RecordingKeyInterceptor
import app.di.DependencyComponent
import layout.LayoutTypes
import app.tiles2.NamedTileList
import app.tv.ui.CardPresenterOptions
import app.tv.ui.ContentCardPresenter
import app.tv.ui.NullPresenter
import app.tv.ui.SpacerRow

/**
 * Factory to create carousel and group rows so as to reuse presenter, if they needed to be rebuilt.
 */
internal class CarouselRowFactory(private val viewType: Int) {
    /**
     * One presenter per presenter type is kept and handed to every row this factory builds, so
     * rebuilt rows reuse it instead of creating a new one.
     */
    private val presenterCache = SparseArray<ContentCardPresenter>()

    /**
     * Create a CarouselRow for the carousel's data.
     */
    fun createRow(carouselData: PcdCarouselData, keyInterceptor: RecordingKeyInterceptor): ListRow {
        val contentDataList = carouselData.contentDataList
        val presenterType = LayoutTypes.toLayoutType(carouselData.template)
        val usePortrait = presenterType == 2
        val fullBleed = presenterType == 9
        // The adapter is created before the loop because a type-0 row may still swap to the poster
        // presenter once an item with a poster image is seen.
        var rowAdapter = ArrayObjectAdapter(presenterFor(presenterType, keyInterceptor))
        val maxItems = (AppManager.dependencies as DependencyComponent).clientConfig.getInt("max_items_in_featured_row")
        var useP2p = usePortrait
        for (data in contentDataList) {
            // Only type-0 rows are checked for posters, and only until the first poster is found;
            // rows that start as type 2 never switch.
            if (!useP2p && presenterType == 0) {
                // As soon as an item of this row has a poster image, the whole row uses the poster presenter.
                val imageData = ImageUtils.getImageData(data, "poster")
                if (imageData != null) {
                    useP2p = true
                    // Switch to poster presenter.
                    val posterAdapter = ArrayObjectAdapter(presenterFor(2, keyInterceptor))
                    posterAdapter.addAll(0, rowAdapter.unmodifiableList<Any>())
                    rowAdapter = posterAdapter
                }
            }

            rowAdapter.add(data)
            // The limit counts the items in the current adapter, including those carried over by a
            // presenter switch. With a limit of 10, at most 10 content items are
            // kept, plus the optional See More tile.
            if (rowAdapter.size() >= maxItems) {
                break
            }
        }

        // if the items are more than maxitem in rows
        val isCarouselLimitReachedAndMore = contentDataList.size > maxItems

        // Add a "See More" item
        if (carouselData.seeMore && isCarouselLimitReachedAndMore) {
            val resources = (AppManager.dependencies as DependencyComponent).stringProvider

            rowAdapter.add(ContentDataFactory.createHeader(resources.getString(R.string.module_see_more_title), "See More"))
        }
        val header: HeaderItem? = if (carouselData.showTitle) HeaderItem(0, carouselData.title) else null
        // A poster row is wrapped as NullPresenter and a full-bleed row as SpacerRow, because
        // CarouselPresenterSelector picks the row presenter by the row's class.
        return if (useP2p) NullPresenter(header, rowAdapter) else if (fullBleed) SpacerRow(header, rowAdapter) else ListRow(header, rowAdapter)
    }

    /**
     * Create a carousel group row for the group's tile list.
     */
    fun createGroupRow(group: NamedTileList, keyInterceptor: RecordingKeyInterceptor): ListRow {
        val tiles = group.tiles.orEmpty()
        val presenterType = LayoutTypes.toLayoutType(group.templateId)
        val usePortrait = presenterType == 2
        var rowAdapter = ArrayObjectAdapter(presenterFor(presenterType, keyInterceptor))
        var useP2p = usePortrait
        val maxItems = (AppManager.dependencies as DependencyComponent).clientConfig.getInt("max_items_in_featured_row")
        for (data in tiles) {
            // This follows the same poster-switch rule as createRow, so items added before
            // the switch are carried over here as well.
            if (!useP2p && presenterType == 0) {
                // As soon as an item of this row has a poster image, the whole row uses the poster presenter.
                val imageData = ImageUtils.getImageData(data, "poster")
                if (imageData != null) {
                    useP2p = true
                    // Switch to poster presenter.
                    val posterAdapter = ArrayObjectAdapter(presenterFor(2, keyInterceptor))
                    posterAdapter.addAll(0, rowAdapter.unmodifiableList<Any>())
                    rowAdapter = posterAdapter
                }
            }

            rowAdapter.add(data)
            if (rowAdapter.size() >= maxItems) {
                break
            }
        }

        // if the items are more than maxitem in rows
        val isCarouselLimitReachedAndMore = tiles.size > maxItems
        // Add a "See More" item
        if (group.showMore && isCarouselLimitReachedAndMore) {
            val resources = (AppManager.dependencies as DependencyComponent).stringProvider

            rowAdapter.add(ContentDataFactory.createHeader(resources.getString(R.string.module_see_more_title), "See More"))
        }
        // Group rows get a header only while loading is true; otherwise the header is null.
        val header: HeaderItem? = if (group.loading) HeaderItem(0, group.name) else null
        // Group rows never become SpacerRow, even when their template is full-bleed.
        return if (useP2p) NullPresenter(header, rowAdapter) else ListRow(header, rowAdapter)
    }

    private fun presenterFor(presenterType: Int, keyInterceptor: RecordingKeyInterceptor): ContentCardPresenter {
        return if (viewType == 0) {
            // The presenter is cached under its type on first use, so the key interceptor passed
            // on later calls is ignored for that type.
            presenterCache[presenterType] ?: let {
                val opt = CardPresenterOptions(presenterType)
                opt.recordingHandler = keyInterceptor
                val presenter = ContentCardPresenter(opt)
                presenterCache.put(presenterType, presenter)
                presenter
            }
        } else {
            return presenterCache[presenterType] ?: let {
                val opt = CardPresenterOptions(presenterType)
                opt.recordingHandler = keyInterceptor
                val presenter = ContentCardPresenter(opt)
                presenterCache.put(presenterType, presenter)
                presenter
            }
        }
    }
}
