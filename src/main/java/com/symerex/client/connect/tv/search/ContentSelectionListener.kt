/*
 * Reacts to focus moving between search results. When the focused item is ContentData, it becomes
 * the fragment's selected content. For inline rows, the fragment's inline module is told that
 * focus changed, and if the item is its current one, it shows that item's info in the row's inline
 * container.
 */
package com.symerex.client.connect.tv.search

import androidx.leanback.widget.BaseOnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import app.tv.ui.InlinePresenter

class ContentSelectionListener(val fragment: SearchFragment) : BaseOnItemViewSelectedListener<Any?> {
    override fun onItemSelected(
        holder: Presenter.ViewHolder?,
        item: Any?,
        viewHolder: RowPresenter.ViewHolder?,
        row: Any?
    ) {
        val rowObject = row as Row?
        if (item is ContentData) {
            EventLogger.getInstance().logDebug("b", "onItemSelected setting mSelecetdContent")
            fragment.contentData = item

            // Reaching this with an inline view holder requires the fragment's inlineModule to be
            // already set.
            if (viewHolder is InlinePresenter.InlineViewHolder) {
                fragment.inlineModule!!.onFocusChanged()
            }
            val content = item
            if (fragment.inlineModule != null && fragment.inlineModule
                    ?.isCurrentItem(content) == true
            ) {
                fragment.inlineModule?.showInfo(
                    (viewHolder as InlinePresenter.InlineViewHolder).inlineContainer, content, holder!!.view
                )
            }
        }
    }


}
