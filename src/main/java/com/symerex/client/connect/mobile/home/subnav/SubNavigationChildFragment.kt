/*
 * Shows the tiles behind one sub-navigation button as a paged grid. onViewCreated sizes a
 * GridLayoutManager from the aspect's layout template, binds a ModuleAdapter to items, attaches
 * EndlessScrollListener and stores the factory's data source in nextPage. onStart runs after it,
 * requests the first batch, and scrolling requests the rest. Batches load on the io scheduler and
 * are appended on the main thread.
 */
package com.symerex.client.connect.mobile.home.subnav

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.media3.exoplayer.hls.KindValuePair
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.helpers.CommonUtils
import rx.android.schedulers.AndroidSchedulers
import app.details.modules.ModuleAdapter
import app.search2.TileDataSourceFactory
import rx.Subscription
import app.tiles2.NamedTileList

import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.mobile.BaseTabFragment
import com.symerex.client.util.StringUtils

import rx.schedulers.Schedulers

class SubNavigationChildFragment(gridFactory: TileDataSourceFactory) : BaseTabFragment() {
    val buttonData = gridFactory
    var recyclerView: RecyclerView? = null
    var spinner: ProgressBar? = null
    var emptyTitle: TextView? = null
    var adapter: ModuleAdapter? = null
    var nextPage: KindValuePair? = null
    /**
     * ModuleAdapter and NamedTileList get this same list object; loads only ever append to it.
     */
    val items = ArrayList<ContentData>()
    var subscription: Subscription? = null

    override fun getTitle(): String = "Home/Sub-Navigation Buttons/%s".format(buttonData.tile.text)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sub_navigation, container, false)
    }

    /**
     * Ignores the tag and only redraws the current list.
     */
    override fun navigateTo(tag: String?) = adapter?.notifyDataSetChanged()?:Unit

    override fun onStart() {
        super.onStart()
        // Loads only when there is a data source and no items are held yet, so returning to a
        // fragment that already has items does not refetch.
        nextPage?.let {
            if (StringUtils.isEmpty(items)) loadNextBatch()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById<RecyclerView>(R.id.details_recycler_view)
        spinner = view.findViewById<ProgressBar>(R.id.details_spinner)
        emptyTitle = view.findViewById<TextView>(R.id.details_child_empty_title)

        val gridFactory = buttonData

        val template = CommonUtils.createLayoutTemplate(gridFactory.tile.aspect)
        // An id above -1 names an integer resource holding the column count; -1 gives one column.
        val spans = if (template.getLayoutResource() > -1) resources.getInteger(template.getLayoutResource()) else 1

        recyclerView?.layoutManager = GridLayoutManager(activity, spans)
        adapter = ModuleAdapter(activity, template, items)

        val moduleItem = gridFactory.tile
        val title = moduleItem.text
        val navContext = moduleItem.url
        val buttonTag = gridFactory.tile.aspect
        val moduleData = NamedTileList("", title, navContext, items, buttonTag)
        adapter?.moduleData = moduleData
        recyclerView?.adapter = adapter

        recyclerView?.addOnScrollListener(EndlessScrollListener(this))

        nextPage = gridFactory.createDataSource()

        // Without a data source no load ever runs, so the empty title is settled here.
        if (nextPage == null) updateEmptyState()
    }

    fun loadNextBatch() {
        val dataSource = (nextPage?.value as ContentDataSource<*>?) ?: return
        // Skips the request when the source reports no more pages or has its loading flag set.
        if (dataSource.isHasMore() && !dataSource.loading) {
            spinner?.visibility = View.VISIBLE
            subscription?.unsubscribe()
            // toList gathers everything one load emits into a single list, so the grid updates
            // once per batch, on the main thread.
            subscription = dataSource.load(nextPage?.extra).toList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ newItems ->
                        if (StringUtils.isNotEmpty(newItems)) {
                            recyclerView?.visibility = View.VISIBLE
                            emptyTitle?.visibility = View.GONE
                            items.addAll(newItems)
                            adapter?.notifyDataSetChanged()
                        }
                        // Runs for empty batches too, so an empty first page shows the empty
                        // title.
                        updateEmptyState()
                        spinner?.visibility = View.GONE
                    }, { e: Throwable ->
                        EventLogger.getInstance().logError("SubNavigationChildFragment", "Failed to load the next page: {}", e)
                        spinner?.visibility = View.GONE
                        updateEmptyState()
                    })
        }
    }

    fun updateEmptyState() {
        // Shown only when an adapter exists and holds zero items.
        emptyTitle?.visibility = if (adapter != null && adapter!!.itemCount == 0) View.VISIBLE else View.GONE
    }

    companion object {
        const val INITIAL_PAGE = 0
    }
}
