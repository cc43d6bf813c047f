/*
 * Feeds a list of content items to a ViewPager. Each page is made by running the given
 * FullBleedPresenter's create and bind for the item at that position and adding the resulting view
 * to the container. The view itself serves as the page key and is removed again on destroy.
 */
package app.tv.ui

import pager.PagerAdapterBase

import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.util.StringUtils

class ModulePagerAdapter<T : Presenter.ViewHolder>(presenter: FullBleedPresenter, data: List<ContentData>) : PagerAdapterBase() {
    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    override fun getCount(): Int {
        return if (StringUtils.isNotEmpty(contents)) {
            contents.size
        } else 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val v = cardPresenter.onCreateViewHolder(container)
        cardPresenter.onBindViewHolder(v, contents[position])
        val view = v.view
        // Added at index 0, so each newer page sits before earlier ones in the container's child
        // order.
        container.addView(view, 0)
        return view
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view == o
    }

    private val cardPresenter: FullBleedPresenter
    private val contents: List<ContentData>

    init {
        contents = data
        cardPresenter = presenter
    }
}
