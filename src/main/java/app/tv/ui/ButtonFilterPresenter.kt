/*
 * Presents filter choices as focusable FilterButtonView chips, each showing a PcdFilterData's
 * display name and a tick when it is selected. The holder extends PcdRowViewHolder with the screen
 * as listener. Its bindItems override asks the row's adapter to rebind one changed entry, so a
 * selection change redraws that chip's tick.
 */
package app.tv.ui

import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.pcd.PCDFilterData as PcdFilterData
import com.symerex.client.connect.tv.pcdScreen.PCDTVFragment
import com.symerex.client.connect.tv.pcdScreen.PcdCarouselListener
import com.symerex.client.connect.tv.presenters.pcd.FilterButtonView

class ButtonFilterPresenter(screen: PCDTVFragment) : Presenter() {

    /**
     * The fragment is kept only through its PcdCarouselListener type, which it must implement for
     * this assignment to compile.
     */
    val screen: PcdCarouselListener = screen

    override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {
        val context = parent?.context?.applicationContext
        val filterView = FilterButtonView(context)
        // Both flags let D-pad and touch focus land on the chip.
        filterView.isFocusable = true
        filterView.isFocusableInTouchMode = true

        return ButtonFilterViewHolder(filterView)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        if (item is PcdFilterData) {
            val filterCardViewHolder = viewHolder as ButtonFilterViewHolder
            filterCardViewHolder.filterView.filterTextView.text=item.displayName
            // The display name is shown, while filterValue is what accessibility services read.
            filterCardViewHolder.filterView.filterTextView.contentDescription=item.filterValue
            if (item.isSelected) filterCardViewHolder.filterView.tickImageView.visibility = View.VISIBLE
            else filterCardViewHolder.filterView.tickImageView.visibility = View.GONE
        } else {
            EventLogger.getInstance().logWarn("TAG", "Item is not of ContentData or Action Button type!")
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {
    }

    inner class ButtonFilterViewHolder(val filterView: FilterButtonView) : PcdRowViewHolder(filterView, this@ButtonFilterPresenter.screen) {
        override fun bindItems(item: PcdFilterData?, row: Row?, list: java.util.ArrayList<PcdFilterData>) {
            if (item != null) {
                // Finds the entry's position by equality in list and notifies that one position
                // changed, so onBindViewHolder runs again for it.
                val index = list.indexOf(item)
                item.let {
                    ((row as LoadingRow).adapter as androidx.leanback.widget.ArrayObjectAdapter).notifyArrayItemRangeChanged(index, 1)
                }
            }
        }
    }
}
