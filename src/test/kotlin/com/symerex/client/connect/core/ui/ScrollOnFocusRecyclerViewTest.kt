/*
 * Checks how ScrollOnFocusRecyclerView handles focus jumping to the last item. A 30-item list of
 * 100-pixel rows in a 500-pixel-high view is scrolled to its end. Item 26 is focused, then item 29
 * asks for focus, and focus must end back on 26.
 */
package com.symerex.client.connect.core.ui

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ScrollOnFocusRecyclerViewTest {

    /** A long list scrolled to its end (items 25 to 29 shown): focus jumping from item 26 to the last goes back to 26. */
    @Test fun jumpToTheLastItemOfAScrolledListRefocusesThePreviousItem() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = ScrollOnFocusRecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 30
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                TextView(activity).apply { isFocusable = true; layoutParams = RecyclerView.LayoutParams(100, 100) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) { (holder.itemView as TextView).text = "$position" }
        }
        // A height of 500 with 100-pixel rows leaves room for five rows: positions 25 to 29 after
        // the scroll.
        activity.setContentView(list, ViewGroup.LayoutParams(100, 500))
        list.scrollToPosition(29)
        // Runs the pending layout so that findViewByPosition finds the rows now shown.
        shadowOf(Looper.getMainLooper()).idle()
        fun item(position: Int) = list.layoutManager!!.findViewByPosition(position)!!

        item(26).requestFocus()
        // The assert below checks the outcome of this request: item 26 focused, not 29.
        item(29).requestFocus()
        assertTrue(item(26).isFocused)
    }
}
