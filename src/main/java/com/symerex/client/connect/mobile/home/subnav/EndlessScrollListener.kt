/*
 * Pages a SubNavigationChildFragment's grid: each scroll callback asks the fragment for its next
 * batch once it already holds items and the last item is visible.
 */
package com.symerex.client.connect.mobile.home.subnav

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.symerex.client.util.StringUtils

class EndlessScrollListener(val fragment: SubNavigationChildFragment) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager
        val totalItemCount = layoutManager?.itemCount

        val myFragment = fragment
        if (StringUtils.isNotEmpty(myFragment.items)) {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
            val lastVisibleItemPosition = layoutManager?.let { it.findLastVisibleItemPosition() + 1 }
            // Plus one turns the zero-based position into a count: with 20 items, position 19
            // yields 20, matching itemCount.
            if (lastVisibleItemPosition == totalItemCount) {
                myFragment.loadNextBatch()
            }
        }
    }
}
