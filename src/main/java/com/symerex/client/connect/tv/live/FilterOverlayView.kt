/*
 * Drives the filter selection panel inside a parent view, sliding it in on show and out on hide.
 * Each show builds a fresh adapter over the filters LiveFilterManager holds at that moment, and a
 * click on a row selects that filter by display name and reports onShow to the listener. When a
 * filter was already selected, show scrolls to it and sets selectedIndex so the next row bind
 * takes focus. hide clears the selected filter, and only the animated path reports onHide, through
 * FilterAnimationListener.
 */
package com.symerex.client.connect.tv.live

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di.DependencyComponent
import app.helpers.CommonUtils
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.LiveFilterManager

class FilterOverlayView(parent: View) {
    private val context: Context = parent.context
    private val filterOpenAnimation: Animation
    private val filterExitAnimation: Animation
    internal val filterLayout: LinearLayout
    val filterList: RecyclerView
    /**
     * Marks a restored selection still waiting for focus; -1 means no row should take focus on
     * bind.
     */
    private var selectedIndex = -1
    var listener: FilterOverlayListener? = null

    init {
        filterLayout = parent.findViewById(R.id.filter_layout)
        filterList = parent.findViewById(R.id.filter_list)

        filterOpenAnimation = AnimationUtils.loadAnimation(context, R.anim.tv_filter_slide_left)
        filterExitAnimation = AnimationUtils.loadAnimation(context, R.anim.tv_filter_slide_right)
        // Only the exit animation has a listener, so the panel becomes GONE after it slides out,
        // not before.
        filterExitAnimation.setAnimationListener(FilterAnimationListener(this))
    }

    fun show(isAnimated: Boolean) {
        if (isAnimated) { // SHOW ANIMATION
            filterLayout.startAnimation(filterOpenAnimation)
        }

        filterLayout.visibility = View.VISIBLE

        val manager = LiveFilterManager.getInstance()
        // The list is read once per show; the adapter and the click handler keep indexing into
        // this same list.
        val filters = manager.getFilters()

        val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            override fun getItemCount(): Int = filters.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = LayoutInflater.from(context).inflate(R.layout.epg_filter_item, parent, false)
                val holder = FilterViewHolder(view)
                view.setOnClickListener {
                    // The clicked filter becomes the selection and the filtered live list opens.
                    val position = holder.adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        manager.selectFilter(filters[position].display_name)
                        listener?.onShow()
                    }
                }
                return holder
            }

            override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
                val itemView = viewHolder.itemView
                (itemView as TextView).text = filters.get(i).display_name
                itemView.setContentDescription((AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.accessibility_filter, filters.get(i).display_name))
                // Links are reset to -1 first because recycled rows may carry wrap-around links
                // from an earlier position; with three filters only row 0 points up to itself and
                // only row 2 points down to itself.
                itemView.setNextFocusUpId(-1)
                itemView.setNextFocusDownId(-1)
                if (i == 0) {
                    itemView.setNextFocusUpId(itemView.id)
                }
                if (i == itemCount - 1) {
                    itemView.setNextFocusDownId(itemView.id)
                }
                // The first row bound after show stores a selection takes focus and clears the
                // flag, so later binds leave focus alone.
                if(selectedIndex >= 0){
                    selectedIndex = -1
                    itemView.requestFocus()
                    CommonUtils.postInvalidateSafely(itemView)
                }
            }
        }
        with(filterList) {
            this.adapter = adapter
            this.layoutManager = LinearLayoutManager(context)
            if (manager.selectedFilter == null) {
                this.scrollToPosition(0)
                this.requestFocus()
            } else {
                // This local value shadows the field; indexOf gives -1 when the selected filter is
                // not in the list, and then nothing scrolls and no row takes focus.
                val selectedIndex = LiveFilterManager.getInstance().run {
                    if (selectedFilter == null) -1 else {
                        this.filters.indexOf(selectedFilter)
                    }
                }
                if(selectedIndex >= 0){
                    this.scrollToPosition(selectedIndex)
                }
                this@FilterOverlayView.selectedIndex = selectedIndex
            }
        }
    }

    fun hide(isAnimated: Boolean) {
        if (isAnimated) {
            filterLayout.startAnimation(filterExitAnimation)
        } else {
            filterLayout.visibility = View.GONE
        }
        // With the selection cleared, the next show scrolls to the top and focuses the list.
        LiveFilterManager.getInstance().selectedFilter = null
    }

    interface FilterOverlayListener {
        fun onShow()
        fun onHide()
    }
}
