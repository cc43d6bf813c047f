package com.symerex.client.connect.tv.search

import androidx.leanback.widget.h0_2
import androidx.leanback.widget.l0_2
import androidx.leanback.widget.o0_2
import androidx.leanback.widget.q0
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger
import presenters.CustomListRowPresenter

/**
 * Records the focused search item on the fragment and updates its inline info panel.
 */
class ContentSelectionListener(val fragment: SearchFragment) : h0_2 {
    override fun R(
        holder: l0_2.a_2?,
        item: Any?,
        viewHolder: q0.b_2?,
        row: Any?
    ) {
        val rowObject = row as o0_2?
        if (item is ContentData) {
            // Only ContentData items update the selection; other items and headers leave the
            // previous selection in place.
            Logger.getInstance().logDebug("b", "onItemSelected setting mSelecetdContent")
            fragment.selectedContent = item

            if (viewHolder is CustomListRowPresenter.CustomViewHolder) {
                // Uses a non-null assertion, so a custom row view holder arriving while
                // inlineModule is null throws.
                fragment.inlineModule!!.onFocusChanged()
            }
            val content = item
            if (fragment.inlineModule != null && fragment.inlineModule
                    ?.isCurrentItem(content) == true
            ) {
                // Assumes the view holder is a CustomViewHolder and the holder is non-null
                // whenever the item is the current inline item.
                fragment.inlineModule?.showInfo(
                    (viewHolder as CustomListRowPresenter.CustomViewHolder).inlineContainer, content, holder!!.a
                )
            }
        }
    }


}
