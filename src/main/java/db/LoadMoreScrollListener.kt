/*
 * Calls loadMore on every scroll event that leaves the list's last item fully visible, so it may
 * run several times while the end stays in view.
 */
package db

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LoadMoreScrollListener(private val loadMore: () -> Unit) : RecyclerView.OnScrollListener()
{
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)
    {
        val layoutManager = recyclerView.getLayoutManager() as LinearLayoutManager?
        if (layoutManager != null)
        {
            val totalItemCount = layoutManager.itemCount
            // Position of the last completely visible item
            val lastVisibleItemPos = layoutManager.findLastCompletelyVisibleItemPosition()
            // An empty list gives -1 on both sides, so this also fires.
            if (lastVisibleItemPos == totalItemCount - 1)
            {
                loadMore()
            }
        }
    }
}
