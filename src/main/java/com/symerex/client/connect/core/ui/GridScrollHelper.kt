/*
 * Scrolls a leanback VerticalGridView so that the first or last currently attached child becomes
 * the scroll target. It reads that child's adapter position and hands it to scrollToPosition,
 * which picks the call by layout manager type, so only linear and staggered managers get an
 * explicit zero offset.
 */
package com.symerex.client.connect.core.ui

import android.view.View
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class GridScrollHelper {

    // Scrolls to the adapter position of the last attached child, if it is still in the adapter
    fun scrollToLastItem(recyclerView: VerticalGridView) {
        val lastView = recyclerView.layoutManager?.getChildAt(recyclerView.childCount - 1)
        // getChildAdapterPosition gives -1 (NO_POSITION) for a child with no current adapter
        // position, and a missing view also maps to -1, so both fail the check below.
        val lastPosition = lastView?.let(recyclerView::getChildAdapterPosition) ?: -1
        if (lastPosition >= 0 && lastPosition < (recyclerView.adapter?.itemCount ?: 0)) {
            scrollToPosition(lastPosition, recyclerView)
        }
    }

    fun scrollToFirstItem(recyclerView: VerticalGridView) {
        val firstPosition = recyclerView.layoutManager?.getChildAt(0)?.let(recyclerView::getChildAdapterPosition) ?: -1
        if (firstPosition >= 0) {
            scrollToPosition(firstPosition, recyclerView)
        }
    }

    /**
     * Scrolls so the requested position is laid out at offset zero.
     */
    fun scrollToPosition(position: Int, view: VerticalGridView) {
        when (val layoutManager = view.layoutManager) {
            is LinearLayoutManager -> layoutManager.scrollToPositionWithOffset(position, 0)
            is StaggeredGridLayoutManager -> layoutManager.scrollToPositionWithOffset(position, 0)
            else -> view.layoutManager?.scrollToPosition(position)
        }
    }
}
