package com.symerex.client.connect.tv.pcdScreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.media3.exoplayer.hls.KindValuePair
import app.browse.BrowseBaseFragment
import com.arvigwifi.tv.platform.R
import com.google.gson.GsonBuilder
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.pcd.PCDCarouselData as PcdCarouselData
import com.symerex.client.connect.core.pcd.PcdDataSourceResolver
import com.symerex.client.connect.tv.ContentHost
import com.symerex.client.connect.tv.menu.MenuHost
import com.symerex.client.util.StringUtils
import app.di.DependencyComponent
import app.tv.remote.TvKeyDispatcher
import app.tv.remote.TvRemoteActions
import layout.LayoutTypes
import java.util.LinkedHashMap

class PcdBrowseFragment(
    private val carouselData: PcdCarouselData,
    private val sectionTitle: String?,
) : BrowseBaseFragment() {
    private lateinit var paramsMap: Map<String, String>
    /** The menu the screen was opened from, and the network page it belongs to, if any. */
    var source: String? = null
    var network: String? = null

    init {
        val deviceKeyForPagination = AppManager.getDeviceName()
        val objectForPagination =
            (AppManager.dependencies as DependencyComponent).clientConfig
                .getJSONObject("pcd_see_more_batch_size")
        // The batch size for this device name is used when present, otherwise the "default" entry;
        // optInt returns 0 when that key is missing too.
        pageSize = if (objectForPagination.has(deviceKeyForPagination)) {
            objectForPagination.optInt(deviceKeyForPagination)
        } else {
            objectForPagination.optInt("default")
        }
    }

    override fun createDataSource(): KindValuePair? {
        return PcdDataSourceResolver().resolveDataSource(carouselData.path, paramsMap)
    }

    override fun getLayoutType(): Int {
        return LayoutTypes.toLayoutType(carouselData.template)
    }

    override fun getSectionTitle(): String? {
        // An empty or null section title falls back to the localized "see all" string with the
        // carousel title substituted in.
        return if (StringUtils.hasText(sectionTitle)) sectionTitle else (AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.see_all_title)!!
            .replace("{SECTION_TITLE}", carouselData.title)
    }

    override fun getReferrerCategory(): ContentInfo.ReferrerCategoryType {
        return ContentInfo.ReferrerCategoryType.PCD_PAGE
    }

    override fun loadContent() {
        if (contentLoader == null) {
            contentLoader = createDataSource()
        }
        // When no data source can be resolved, the data already held by the carousel is shown
        // instead of loading pages.
        if (contentLoader != null) {
            super.loadContent()
        } else {
            carouselData.let {
                EventLogger.getInstance().logInfo("BrowsePCDCarouselFragment", "Data Available for Carousel")
                showContent(it.contentDataList)
            }
        }
    }

    override fun getTitle() = "All ${carouselData.title}"

    /**
     * Handles a content item: network items open the network page, other content items go to the base class.
     *
     * @param holder view holder of the item
     * @param item the item
     * @param itemViewHolder view holder of the item's row
     * @param row the item's row
     */
    override fun onItemClicked(holder: Presenter.ViewHolder, item: Any, itemViewHolder: RowPresenter.ViewHolder, row: Row) {
        // Items that are not content data are ignored
        if (item is ContentData) {
            // Network items open the network page and are never passed to the base class binding.
            if (ContentData.Type.NETWORK == item.type) {
                openNetworkScreen(item)
            } else {
                super.onItemClicked(holder, item, itemViewHolder, row)
            }
        }
    }

    /**
     * Overrides default behaviour
     * Just creates Params Map for this fragment
     */
    override fun onCreate(icicle: Bundle?) {
        // Params map extracts from jsonstring received in fragment arguments
        val mapType = ParamsMapTypeToken().type
        // The argument holds a JSON object of string pairs; when it is missing or empty, an empty
        // map is used so createDataSource always has a map.
        val collectionTypeArgument = arguments?.getString("mandatory_filter_map")
        paramsMap = if (!collectionTypeArgument.isNullOrEmpty()) {
            val gson = GsonBuilder().create()
            gson.fromJson(collectionTypeArgument, mapType)
        } else LinkedHashMap()
        // paramsMap is filled before super.onCreate, since the base class may start loading and
        // call createDataSource during it.
        super.onCreate(icicle)
    }

    /**
     * Overrides default behaviour
     * Just setting a key dispatcher with customized remote actions to be used on this fragment
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?,
    ): View? {
        // The dispatcher is set before super.onCreateView so the base view is set up with these
        // remote actions.
        keyDispatcher = TvKeyDispatcher().apply {
            this.actions = SeriesAwareRowAdapter(menuHost!!, contentHost!!)
        }
        return super.onCreateView(inflater, viewGroup, bundle)
    }

    inner class SeriesAwareRowAdapter(menuHost: MenuHost, contentHost: ContentHost) :
        TvRemoteActions(contentHost, menuHost) {
        override fun openNetworks() {
            // if page is See Series don't allow to open networks
            if (!"networks_series".equals(carouselData.id, ignoreCase = true)) {
                super.openNetworks()
            }
        }
    }
}
