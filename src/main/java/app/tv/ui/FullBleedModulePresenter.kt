/*
 * Presents a row holding a NamedTileList as an auto-rotating pager of full-bleed cards with an
 * endless page indicator. Binding builds a ModulePagerAdapter over the list's tiles, using one
 * FullBleedPresenter shared by every row, sets that presenter's highlight and label, and wires the
 * indicator to the pager. Row selection, kept in rowSelected, starts or stops auto-rotation and
 * pulls focus to the pager layout, and page changes repeat that focus request while the row is
 * selected.
 */
package app.tv.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.viewpager.widget.ViewPager
import app.tiles2.NamedTileList
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.presenters.ContentActionListener
import com.symerex.client.connect.core.ui.AutoRotateViewPager
import com.symerex.client.connect.core.ui.EndlessCirclePageIndicator

class FullBleedModulePresenter(listener: ContentActionListener) : RowPresenter() {

    class FullBleedViewHolder(view: View) : RowPresenter.ViewHolder(view) {
        val pagerLayout: ViewGroup = view.findViewById(R.id.tv_full_bleed_pager_layout)
        val viewPager: AutoRotateViewPager = view.findViewById(R.id.tv_fb_module_viewpager)
        val pageIndicator: EndlessCirclePageIndicator = view.findViewById(R.id.tv_fb_module_page_indicator)
    }

    /**
     * Shared across every row this presenter binds, so it holds the latest selection event of any
     * row.
     */
    private var rowSelected: Boolean = false
    /**
     * Also used as the pager's offscreen page limit, so up to this many pages are kept alive on
     * each side of the current one.
     */
    private val maxItemsInRow: Int = CoreServices.getClientConfig().getInt("max_items_in_featured_row")
    private val cardPresenter: FullBleedPresenter = FullBleedPresenter(listener)

    class FullBleedItem(val moduleData: NamedTileList) : Row()

    /**
     * Inflates tv_module_full_bleed; FullBleedViewHolder needs this layout to contain all three
     * pager ids.
     */
    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.tv_module_full_bleed, parent, false)
        return FullBleedViewHolder(view)
    }

    override fun onBindRowViewHolder(holder: RowPresenter.ViewHolder, item: Any) {
        super.onBindRowViewHolder(holder, item)
        val moduleViewHolder = holder as FullBleedViewHolder

        // The shared card presenter's highlight is reset on each bind and set again only for a
        // visible module.
        val moduleTiles: List<ContentData>? = (item as FullBleedItem).moduleData.let {
            cardPresenter.highlighted = false
            if (it.visible) {
                cardPresenter.run {
                    highlighted = true
                    actionLabel = it.heading
                }
            }
            it.tiles
        }

        // Null tiles give no adapter, and the whole pager setup below is then skipped for this
        // bind.
        val contentLoader = moduleTiles?.let { ModulePagerAdapter<Presenter.ViewHolder>(cardPresenter, it) }
        contentLoader?.let {
            with(moduleViewHolder) {
                viewPager.visibility = View.VISIBLE
                viewPager.adapter = contentLoader
                viewPager.offscreenPageLimit = maxItemsInRow
                (viewPager.adapter as ModulePagerAdapter<*>).notifyDataSetChanged()
                (viewPager.setAutoRotateEnabled(item.moduleData.hidden))
                pageIndicator.run {
                    setIsEndlessIndicator(true)
                    setViewPager(viewPager)
                    // Indicator and pager both receive the real tile count; the ?: 0 fallback
                    // cannot apply here, since moduleTiles is non-null inside this block.
                    setCount(moduleTiles?.size ?: 0)
                }
                viewPager.setActualCount(moduleTiles?.size ?: 0)
                // The listener reads rowSelected when a page changes, so rotating pages pull focus
                // back to the pager layout only while the row is selected.
                viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageSelected(i: Int) {
                        if (rowSelected) {
                            pagerLayout.requestFocus()
                        }
                    }

                    override fun onPageScrollStateChanged(i: Int) {}

                    override fun onPageScrolled(i: Int, v: Float, i2: Int) {}
                })
            }
        }
    }

    override fun onRowViewAttachedToWindow(viewHolder: RowPresenter.ViewHolder) {
        super.onRowViewAttachedToWindow(viewHolder)
    }

    override fun onRowViewDetachedFromWindow(viewHolder: RowPresenter.ViewHolder) {
        super.onRowViewDetachedFromWindow(viewHolder)
    }

    override fun onRowViewSelected(viewHolder: RowPresenter.ViewHolder, selected: Boolean) {
        super.onRowViewSelected(viewHolder, selected)
        val moduleViewHolder = viewHolder as FullBleedViewHolder
        // Called with true and false as the row's selection changes; the page listener relies on
        // this latest value.
        rowSelected = selected
        with(moduleViewHolder) {
            if (selected) {
                pagerLayout.requestFocus()
                viewPager.startAutoRotate()
            } else {
                viewPager.stopAutoRotate()
            }
        }
    }
}
