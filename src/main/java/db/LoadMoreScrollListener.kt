package db

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Calls loadMore whenever a scroll leaves the last adapter item fully visible.
 */
class LoadMoreScrollListener(private val loadMore: () -> Unit) : RecyclerView.OnScrollListener()
{
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)
    {
        val layoutManager = recyclerView.getLayoutManager() as LinearLayoutManager?
        if (layoutManager != null)
        {
            val totalItemCount = layoutManager.H()
            // Position of the last completely visible item
            val lastVisibleView = layoutManager.g1(layoutManager.x() - 1, RecyclerView.NO_POSITION, true, false)
            val lastVisibleItemPos = if (lastVisibleView == null) RecyclerView.NO_POSITION else RecyclerView.LayoutManager.N(lastVisibleView)
            // This fires on every scroll event while the last item stays in view, so loadMore may
            // run many times.
            if (lastVisibleItemPos == totalItemCount - 1)
            {
                loadMore()
            }
        }
    }
}
