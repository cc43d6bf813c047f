/*
 * Presents a leanback row as a full-width, auto-rotating pager of carousel items with an endless
 * page indicator. createRowViewHolder inflates the row layout and looks up the pager, indicator
 * and focus layout. onBindRowViewHolder builds a page adapter from the carousel's content list and
 * connects pager and indicator. onRowViewSelected starts or stops rotation and records selection
 * in a flag that the page listener reads to keep focus on the pager layout.
 */
package app.tv.fullbleed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Row
import androidx.viewpager.widget.ViewPager
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.pcd.PCDCarouselData as PcdCarouselData
import com.symerex.client.connect.core.presenters.ContentActionListener
import com.symerex.client.connect.core.ui.AutoRotateViewPager
import com.symerex.client.connect.core.ui.EndlessCirclePageIndicator
import app.tv.ui.FullBleedPresenter as FullBleedItemPresenter
import app.tv.ui.ModulePagerAdapter as TVViewPagerItemAdapter
import androidx.leanback.widget.Presenter

class FullBleedPresenter(listener: ContentActionListener?) : androidx.leanback.widget.RowPresenter() {

    /**
     * One item presenter is shared by every row this presenter binds, so its highlighted and
     * actionLabel settings reach all of their pages.
     */
    private val adapter = FullBleedItemPresenter(listener)
    /**
     * Read once at construction from client config and used as the offscreen page limit, so that
     * many pages on each side of the current one stay created.
     */
    private val maxFeaturedItems = CoreServices.getClientConfig().getInt("max_items_in_featured_row")

    class FullBleedItem(
        val moduleData: PcdCarouselData
    ) : Row()

    internal class FullBleedViewHolder(view: View) : androidx.leanback.widget.RowPresenter.ViewHolder(view) {
        // The layout must hold all three ids; a missing view or one of another type makes these
        // casts throw when the holder is created.
        val pager: AutoRotateViewPager = view.findViewById(R.id.tv_fb_module_viewpager) as AutoRotateViewPager
        val pageIndicator: EndlessCirclePageIndicator = view.findViewById(R.id.tv_fb_module_page_indicator) as EndlessCirclePageIndicator
        val pagerLayout: ViewGroup = view.findViewById(R.id.tv_full_bleed_pager_layout) as ViewGroup
    }

    override fun createRowViewHolder(parent: ViewGroup?): androidx.leanback.widget.RowPresenter.ViewHolder {
        // parent is asserted non-null; the view is inflated without attaching, with parent used
        // only for layout parameters.
        val v = LayoutInflater.from(parent!!.context).inflate(R.layout.tv_module_full_bleed, parent, false)
        return FullBleedViewHolder(v)
    }

    /**
     * Shared by every row of this presenter: written in onRowViewSelected and read by each page
     * listener.
     */
    private var selected = false

    override fun onBindRowViewHolder(viewHolder: androidx.leanback.widget.RowPresenter.ViewHolder?, item: Any?) {
        super.onBindRowViewHolder(viewHolder, item)

        val vh = viewHolder as FullBleedViewHolder
        val fb = item as FullBleedItem
        val carousel = fb.moduleData

        // Only network child pages switch the item presenter to highlighted mode, labelled with
        // the preferred network.
        if (carousel.isNetworkChildPage) {
            adapter.highlighted = true
            adapter.actionLabel = carousel.preferredNetwork
        }

        val pageAdapter = TVViewPagerItemAdapter<Presenter.ViewHolder>(adapter, carousel.contentDataList)
        vh.pager.visibility = View.VISIBLE
        vh.pager.adapter = pageAdapter
        vh.pager.offscreenPageLimit = maxFeaturedItems
        (vh.pager.adapter as TVViewPagerItemAdapter<*>).notifyDataSetChanged()
        vh.pager.setAutoRotateEnabled(true)
        vh.pageIndicator.setIsEndlessIndicator(true)
        vh.pageIndicator.setViewPager(vh.pager)
        // Indicator and pager both get the real content size, so a carousel of 5 items reports 5
        // pages.
        vh.pageIndicator.setCount(carousel.contentDataList.size)
        vh.pager.setActualCount(carousel.contentDataList.size)

        // keep focus on the pager layout when the page changes while the row is selected
        vh.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                if (selected) {
                    vh.pagerLayout.requestFocus()
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    override fun onRowViewAttachedToWindow(rowViewHolder: androidx.leanback.widget.RowPresenter.ViewHolder?) {
        super.onRowViewAttachedToWindow(rowViewHolder)
    }

    override fun onRowViewDetachedFromWindow(rowViewHolder: androidx.leanback.widget.RowPresenter.ViewHolder?) {
        super.onRowViewDetachedFromWindow(rowViewHolder)
    }

    override fun onRowViewSelected(rowViewHolder: androidx.leanback.widget.RowPresenter.ViewHolder?, isSelected: Boolean) {
        super.onRowViewSelected(rowViewHolder, isSelected)

        val vh = rowViewHolder as FullBleedViewHolder
        // Stored before focus and rotation change, so a page selected later sees the current
        // selection state.
        selected = isSelected
        // Selecting focuses the pager layout and starts rotation; deselecting only stops rotation,
        // leaving focus where it is.
        if (isSelected) {
            vh.pagerLayout.requestFocus()
            vh.pager.startAutoRotate()
        } else {
            vh.pager.stopAutoRotate()
        }
    }
}
